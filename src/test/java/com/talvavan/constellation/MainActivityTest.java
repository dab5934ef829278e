package com.talvavan.constellation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Test
    public void theLauncherOpensTheMainScreen() throws Exception {
        ConstellApplication app = (ConstellApplication) RuntimeEnvironment.getApplication();
        assertEquals(app, ConstellApplication.getInstance());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(activity instanceof MainActivity);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.main_pager);
        // The four tabs in order: fortune, Q&A, news, mine.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.cons_fortune), pager.getAdapter().getPageTitle(0));
        assertEquals(activity.getString(R.string.main_bot_star_wenda), pager.getAdapter().getPageTitle(1));
        assertEquals(activity.getString(R.string.main_bot_star_turn), pager.getAdapter().getPageTitle(2));
        assertEquals(activity.getString(R.string.main_bot_star_mine), pager.getAdapter().getPageTitle(3));
    }
}
