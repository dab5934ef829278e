/*
 * Covers the Q&A and news tabs of the main screen against the StandIn server. openTab finds a page
 * by comparing its title with a string resource, selects it through MainActivity.selectTab and
 * waits until the fragment stored under ConstellationPagerAdapter.makeFragmentTag has a view. The
 * Q&A test checks the asks list and the login gate before the web page opens. The news tests check
 * the header, the banner and search links, load-more, and a refresh made while the list is
 * scrolled.
 */
package com.talvavan.constellation.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talvavan.constellation.MainActivity;
import com.talvavan.constellation.R;
import com.talvavan.constellation.StandIn;
import com.talvavan.constellation.ui.ConstellationPagerAdapter;
import com.talvavan.constellation.ui.LoginPromptDialog;
import com.talvavan.constellation.ui.activity.ConsDetailHotNewsActivity;
import com.talvavan.constellation.ui.activity.ConsSearchActivity;
import com.talvavan.constellation.web.ConsWebBrowserActivity;
import com.velviria.talvavan.login.delegate.LoginManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Q&A and news tabs of the main screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * The application context, used to clear and set the login session.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    /** Opens the main screen on the tab with this title and gives that tab's view. */
    private static View openTab(MainActivity main, int title) {
        // The position is the first page whose title equals the requested string.
        ViewPager pager = main.findViewById(R.id.main_pager);
        int position = 0;
        while (!main.getString(title).contentEquals(pager.getAdapter().getPageTitle(position))) position++;
        main.selectTab(position);
        // The tag is derived from the pager's id and the position, matching how the adapter tags
        // the fragment it adds.
        final String tag = ConstellationPagerAdapter.makeFragmentTag(pager.getId(), position);
        // The fragment and its view are created after the tab is selected, so both are polled for.
        StandIn.await(() -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tag);
            return tab != null && tab.getView() != null;
        });
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void theQaTabListsTheAsksAndOpensOneOnlyWhenLoggedIn() {
        // Logged out, so the first tap on an ask must stop at the login prompt.
        LoginManager.getInstance().clearSession(context);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View tab = openTab(main, R.string.main_bot_star_wenda);
        StandIn.await(() -> StandIn.find(tab, "木星先生") != null);
        assertNotNull(StandIn.find(tab, "情感困惑一对一"));
        assertNotNull(StandIn.find(tab, "1280"));
        assertNotNull(StandIn.find(tab, "桃花"));

        // The name's text view sits inside the clickable row, so its parent receives the tap.
        View ask = (View) StandIn.find(tab, "星语老师").getParent();
        ask.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginPromptDialog && dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // After logging in, the same row opens the web page with the ask's link in "urlKey".
        StandIn.logIn(context);
        ask.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ConsWebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.constellation.example/ask/1", page.getExtras().getString("urlKey"));
    }

    @Test
    public void theNewsTabShowsItsHeaderWhoseBannerOpensItsPageAndTheNextPageOnLoadMore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View tab = openTab(main, R.string.main_bot_star_turn);
        // Both the headline and the hot-news entry belong to the header, so the wait covers the
        // whole header.
        StandIn.await(() -> StandIn.find(tab, "今日星闻：水星逆行开始，沟通多留心") != null && StandIn.find(tab, "热点星闻") != null);
        assertNotNull(StandIn.find(tab, "最新星闻"));
        // The second news page's title is absent until load-more runs.
        assertNull(StandIn.find(tab, "冬季养生小贴士"));

        // Scrolling to the end of the list loads page 2 below page 1.
        final View list = tab.findViewById(R.id.rv_news);
        StandIn.await(() -> {
            list.scrollBy(0, 100000);
            return StandIn.find(tab, "冬季养生小贴士") != null;
        });

        // The icon at the header's top right opens search.
        tab.findViewById(R.id.iv_top_right).performClick();
        assertEquals(ConsSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The list is scrolled back up so that the header entries can be found and tapped.
        list.scrollBy(0, -100000);
        StandIn.find(tab, "热点星闻").performClick();
        assertEquals(ConsDetailHotNewsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The banner opens the web page with its own link.
        tab.findViewById(R.id.cons_star_news_ad).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ConsWebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.constellation.example/gift", page.getExtras().getString("urlKey"));
    }

    @Test
    public void aNewsRefreshWithTheListScrolledBeforeItsAnswersReloadsTheNews() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View tab = openTab(main, R.string.main_bot_star_turn);
        final View list = tab.findViewById(R.id.rv_news);
        // The list is first loaded to page 2 so that it is long enough to scroll after the
        // refresh.
        StandIn.await(() -> {
            list.scrollBy(0, 100000);
            return StandIn.find(tab, "冬季养生小贴士") != null;
        });
        list.scrollBy(0, -100000);
        // Scrolled down again before the answers come: the emptied list must be known to the adapter.
        StandIn.pull(tab.findViewById(R.id.refreshLayout));
        // The test passes only if, after this scroll, the refreshed header is bound again.
        list.scrollBy(0, 100000);
        StandIn.await(() -> StandIn.find(tab, "热点星闻") != null);
    }
}
