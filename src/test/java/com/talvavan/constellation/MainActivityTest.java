/*
 * Robolectric tests of app start-up against the StandIn server, which runs for the whole class.
 * The first test resolves the package's launcher intent instead of naming an activity, so it
 * checks both that the manifest's launcher is the main screen and that its pager holds the four
 * tabs in order. The second test starts the main screen twice: the first start only caches the
 * launch image named by the online config, and the second shows it through LaunchActivity. The
 * helper next drains started intents to reach one activity class.
 */
package com.talvavan.constellation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.velviria.core.share.cache.ImageCache;
import com.velviria.core.share.ui.LaunchActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import oms.mmc.util.OnlineConfig;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String LAUNCH_IMAGE = "https://img.constellation.example/online/picture.png";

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
        // The test application must be the app's own class, and its singleton must be that same
        // instance.
        assertEquals(app, ConstellApplication.getInstance());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, so its pager and adapter
        // exist before they are read.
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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLaunchImageIsCachedOnTheFirstStartAndShownOnTheNextWhereATapOpensItsUrl() {
        ConstellApplication app = (ConstellApplication) RuntimeEnvironment.getApplication();
        // Waits for the online config to deliver a launch image value; without one, the first
        // start would have nothing to cache.
        StandIn.await(() -> !OnlineConfig.getInstance().getValue(app, "launch_image", "").isEmpty());
        Robolectric.buildActivity(MainActivity.class).setup();
        // The image is not cached yet on this first start, so no launch screen may open.
        assertNull(next(app, LaunchActivity.class));
        // Polls until the download is in the cache under its URL, because the next start shows
        // only a cached image.
        StandIn.await(() -> new ImageCache(app).loadBitmap(LAUNCH_IMAGE) != null);

        Robolectric.buildActivity(MainActivity.class).setup();
        Intent shown = next(app, LaunchActivity.class);
        assertEquals(LAUNCH_IMAGE, shown.getStringExtra("img_url"));
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, shown).setup().get();
        ImageView image = launch.findViewById(com.velviria.core.launch.R.id.mmc_launch_img_main);
        // Native graphics mode decodes real pixels, so this width is the served image's own width.
        assertEquals(72, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        image.performClick();
        assertEquals("https://m.constellation.example/launch", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(launch.isFinishing());
    }

    /** The next activity started of the class, passing over the others; null when none. */
    private static Intent next(Application app, Class<?> activity) {
        // Each call consumes one started intent, so any other activities started earlier are
        // dropped on the way; start order is kept.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (activity.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }
}
