/*
 * Tests the fortune detail page, whose pager hosts fragments for today, the week and other
 * periods, all fed by one ConsFortuneViewModel. Before each test the stored sign index is set to
 * 2, the index the page reads when it opens. openToday builds the page from an intent carrying a
 * shop URL and waits until today's fragment shows that sign. Tests then drive the fragments'
 * views, the sign picker dialog or the view model directly. They check the stored preference, the
 * texts shown and the result handed back to the caller.
 */
package com.talvavan.constellation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talvavan.constellation.R;
import com.talvavan.constellation.StandIn;
import com.talvavan.constellation.ui.ConstellationSwitchDialog;
import com.talvavan.constellation.ui.fragment.FortuneTodayFragment;
import com.talvavan.constellation.ui.fragment.WeeklyFortuneFragment;
import com.talvavan.constellation.ui.viewmodel.ConsFortuneViewModel;
import com.talvavan.constellation.web.ConsWebBrowserActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsFortuneDetailActivityTest {

    private static final String SHOP = "https://shop.example/lucky";

    @BeforeClass
    public static void startServer() {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Before
    public void chooseTwins() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("selectConsIndex", 2).commit();
    }

    /**
     * Reads a text view inside a fragment's view, so the fragment must already have one.
     */
    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /**
     * Searches the host's attached fragments by class; it returns null while the pager has not
     * created that page, which is why the weekly test polls for it.
     */
    private static <T extends Fragment> T page(ConsFortuneDetailActivity host, Class<T> type) {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    /** The page as the home feed's card opens it, with its shop link. */
    private static ConsFortuneDetailActivity openToday() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsFortuneDetailActivity.class)
                .putExtra("ShopUrl", SHOP);
        ConsFortuneDetailActivity host = Robolectric.buildActivity(ConsFortuneDetailActivity.class, intent).setup().get();
        FortuneTodayFragment today = page(host, FortuneTodayFragment.class);
        // Loading is asynchronous, so this waits until the general value text begins with the
        // sign's name.
        StandIn.await(() -> text(today, R.id.tv_value_general).startsWith("双子座"));
        return host;
    }

    @Test
    public void opensFromTheApplicationsContextToo() {
        // The start must also work from a context that is not an activity.
        ConsFortuneDetailActivity.start(RuntimeEnvironment.getApplication(), SHOP);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConsFortuneDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(SHOP, opened.getStringExtra("ShopUrl"));
    }

    @Test
    public void todaysTabShowsTheChosenSignsFortune() {
        FortuneTodayFragment today = page(openToday(), FortuneTodayFragment.class);
        assertEquals("双子座", text(today, R.id.tv_cons_name));
        assertEquals("贵人", text(today, R.id.tv_title_good));
        assertEquals("小人", text(today, R.id.tv_title_bad));
    }

    @Test
    public void aSignChosenInThePickerIsStoredTheTabsReloadAndTheResultCarriesIt() {
        ConsFortuneDetailActivity host = openToday();
        View todayView = page(host, FortuneTodayFragment.class).getView();
        RatingBar stars = todayView.findViewById(R.id.rb_general_star);
        // Saved so the test can later prove that the rating changed with the sign.
        float twinsStars = stars.getRating();
        // Chosen on the month tab, while the pager has today's page detached.
        ViewPager pager = host.findViewById(R.id.container);
        // Index 3 is three pages away from today's page at index 0, beyond the single neighbour a
        // ViewPager keeps by default.
        pager.setCurrentItem(3, false);
        host.findViewById(R.id.tv_cons_change).performClick();
        ConstellationSwitchDialog dialog = (ConstellationSwitchDialog) ShadowDialog.getLatestDialog();
        RecyclerView signs = dialog.findViewById(R.id.cons_switch_rv);
        // The picker's list lays out asynchronously, so position 5 needs a view holder before it
        // can be clicked.
        StandIn.await(() -> signs.findViewHolderForAdapterPosition(5) != null);
        signs.findViewHolderForAdapterPosition(5).itemView.performClick();

        // The pick is written under the same preference key that the page reads on open.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(host).getInt("selectConsIndex", -1));
        assertFalse(dialog.isShowing());
        // Today's page loads the new sign while detached; back on it, the stars are the new sign's too.
        StandIn.await(() -> ((TextView) todayView.findViewById(R.id.tv_value_general)).getText().toString().startsWith("处女座"));
        pager.setCurrentItem(0, false);
        FortuneTodayFragment today = page(host, FortuneTodayFragment.class);
        assertEquals("处女座", text(today, R.id.tv_cons_name));
        // A delta of 0 means any change in the rating counts.
        assertNotEquals(twinsStars, stars.getRating(), 0);
        assertEquals(1001, shadowOf(host).getResultCode());
        assertEquals(5, shadowOf(host).getResultIntent().getIntExtra("selectConsIndex", -1));
    }

    @Test
    public void theWeeksChartGetsSevenValues() {
        ConsFortuneDetailActivity host = openToday();
        ((ViewPager) host.findViewById(R.id.container)).setCurrentItem(2);
        StandIn.await(() -> page(host, WeeklyFortuneFragment.class) != null
                && text(page(host, WeeklyFortuneFragment.class), R.id.tv_value_1).startsWith("双子座"));
        WeeklyFortuneFragment week = page(host, WeeklyFortuneFragment.class);

        int[] points = {0};
        // A Canvas subclass counts drawCircle calls; the chart draws one circle per value, so
        // seven circles mean seven values.
        week.getView().findViewById(R.id.blc).draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                points[0]++;
            }
        });
        assertEquals(7, points[0]);
    }

    @Test
    public void shopOpensTheShopPageAndAnswerReturnsWithoutData() {
        ConsFortuneDetailActivity host = openToday();
        FortuneTodayFragment today = page(host, FortuneTodayFragment.class);

        today.getView().findViewById(R.id.tv_shop).performClick();
        Intent shop = shadowOf(host).getNextStartedActivity();
        assertEquals(ConsWebBrowserActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(SHOP, shop.getStringExtra("urlKey"));

        today.getView().findViewById(R.id.tv_answer).performClick();
        assertEquals(1001, shadowOf(host).getResultCode());
        // Answer sets the result code without an intent, unlike a sign change, which carries the
        // new index.
        assertEquals(null, shadowOf(host).getResultIntent());
    }

    @Test
    public void aPageRemovedFromTheHostNoLongerLoadsWhenTheSignChanges() {
        ConsFortuneDetailActivity host = openToday();
        // commitNow removes the fragment synchronously, so it is gone before the next line changes
        // the sign.
        host.getSupportFragmentManager().beginTransaction().remove(page(host, FortuneTodayFragment.class)).commitNow();
        // A removed page that still loaded the new sign would throw here: it has no context any more.
        ViewModelProviders.of(host).get(ConsFortuneViewModel.class).selectIndex(5);
    }
}
