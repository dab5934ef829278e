/*
 * Opens the category page the way the app does, selects its second tab, and waits for that
 * category's list to load from the StandIn server. Two of the category's articles must appear and
 * one article from another category must not. A click on a row must then open ConsArticleActivity
 * with that article's id.
 */
package com.talvavan.constellation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talvavan.constellation.R;
import com.talvavan.constellation.StandIn;
import com.talvavan.constellation.widget.tablayout.TabLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tabbed article-list pages against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConsDetailPagesTest {

    @BeforeClass
    public static void startServer() {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Test
    public void aCategoryTabListsThatCategorysArticlesAndOpensOne() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ConsDetailPointActivity.start(caller);
        ConsDetailPointActivity page = Robolectric.buildActivity(ConsDetailPointActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TabLayout tabs = page.findViewById(R.id.tl_top);
        assertEquals("情感", tabs.getTabAt(1).getText().toString());

        tabs.getTabAt(1).select();
        ViewPager pager = page.findViewById(R.id.container);
        // Relies on the adapter's getItem returning the fragment already shown, because getView on
        // it must not be null.
        final View list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        StandIn.await(() -> StandIn.find(list, "金牛座恋爱中最在意什么") != null);
        assertNotNull(StandIn.find(list, "天蝎座的爱：深情又专一"));
        // Checking for an absent title stops the tab from passing by listing every article.
        assertNull(StandIn.find(list, "处女座的完美主义从何而来"));

        ((View) StandIn.find(list, "天蝎座的爱：深情又专一").getParent().getParent()).performClick();
        Intent article = shadowOf(page).getNextStartedActivity();
        assertEquals(ConsArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2001", article.getStringExtra("articleId"));
    }
}
