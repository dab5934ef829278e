/*
 * Tests the Mine tab that MainActivity hosts, on a device configured as zh-rCN. Before each test
 * the session is cleared and the recorded started activities are emptied, so nextStarted reports
 * only what that test's taps launched. mineTab builds a fresh MainActivity, selects tab 3 and
 * returns the MineFragment's view. The login test drives LoginDisplayActivity end to end with an
 * SMS code read back from the server, then uploads an avatar from the profile page, expecting the
 * Mine tab to follow both changes. The other tests check favourites behind login, a row's layout,
 * and the customer-service chat.
 */
package com.talvavan.constellation.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiyukf.unicorn.api.ServicePageActivity;
import com.talvavan.constellation.MainActivity;
import com.talvavan.constellation.R;
import com.talvavan.constellation.StandIn;
import com.talvavan.constellation.ui.LoginPromptDialog;
import com.talvavan.constellation.ui.activity.ConsCollectionActivity;
import com.velviria.talvavan.login.account.ProfileFragment;
import com.velviria.talvavan.login.delegate.LoginManager;
import com.velviria.talvavan.login.flow.CountryCache;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.ui.LoginDisplayActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import server.StandInServer;

/** The Mine tab as MainActivity hosts it, against the stand-in (a mainland device). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MineFragmentTest {

    /**
     * Kept from start() so that tests can read the SMS codes the server has issued.
     */
    private static StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final LoginManager manager = LoginManager.getInstance();

    @BeforeClass
    public static void startServer() {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Before
    public void loggedOut() {
        manager.clearSession(app);
        // Intents left over from an earlier test would otherwise be returned by
        // getNextStartedActivity.
        shadowOf(app).clearNextStartedActivities();
    }

    /** The Mine tab's page, selected in the main screen. */
    private View mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 3 hosts MineFragment; selecting it makes the fragment and its view exist.
        main.selectTab(3);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Mine tab");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Null when nothing was started, so an assertion can expect that no page opened.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void loggedOutATapOpensLoginAndTheLoginShowsTheNicknameThenTheUploadedAvatar() throws Exception {
        final View mine = mineTab();
        // Logged out, the name line shows the not-logged-in text and the line below invites a
        // login.
        assertEquals(app.getString(R.string.cons_statue_unlogin), text(mine, R.id.tv_name));
        assertEquals(app.getString(R.string.cons_click_login), text(mine, R.id.tv_edit_msg));

        mine.findViewById(R.id.tv_name).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginDisplayActivity.class.getName(), opened.getComponent().getClassName());
        // The login page is built from the intent the tap sent, so it runs with the same extras.
        final Activity login = Robolectric.buildActivity(LoginDisplayActivity.class, opened).setup().get();
        StandIn.await(new StandIn.Condition() {
            @Override
            public boolean met() {
                // The country list must be cached before the phone is entered; the test waits for
                // it first.
                return CountryCache.getCountryId(app) != null;
            }
        });
        // Logs in by SMS code, which registers an unknown phone on the stand-in.
        final String phone = "13900000011";
        ((EditText) login.findViewById(R.id.talvavan_login_phone_number_et)).setText(phone);
        login.findViewById(R.id.talvavan_login_code_btn).performClick();
        StandIn.await(new StandIn.Condition() {
            @Override
            public boolean met() {
                // The code is polled for because the server records it only when the request
                // arrives.
                return server.lastSmsCode(phone) != null;
            }
        });
        ((EditText) login.findViewById(R.id.talvavan_login_code_et)).setText(server.lastSmsCode(phone));
        login.findViewById(R.id.talvavan_login_submit_btn).performClick();
        // The login broadcast refreshes the page.
        StandIn.await(new StandIn.Condition() {
            @Override
            public boolean met() {
                // The name line first shows the phone, which the next assertion shows is the new
                // account's nickname.
                return phone.equals(text(mine, R.id.tv_name));
            }
        });
        assertEquals(manager.getUserInfo().getNickName(), text(mine, R.id.tv_name));
        assertEquals(app.getString(R.string.talvavan_login_login_user_center), text(mine, R.id.tv_edit_msg));

        // Logged in, a tap opens the user centre: the profile page in view mode.
        shadowOf(app).clearNextStartedActivities();
        mine.findViewById(R.id.iv_avatar).performClick();
        Intent centre = shadowOf(app).getNextStartedActivity();
        // The user centre is a LoginDisplayActivity told by the "display_fragment" extra to show
        // ProfileFragment.
        assertEquals(ProfileFragment.class.getName(), centre.getStringExtra("display_fragment"));

        // There an avatar is uploaded; the Mine tab shows it, loaded from the server.
        TalvavanUserInFo before = manager.getUserInfo();
        LoginDisplayActivity profile = Robolectric.buildActivity(LoginDisplayActivity.class, centre).setup().get();
        // Opening the profile fetches the user again; the wait checks object identity, since the
        // new info replaces the old object.
        StandIn.await(() -> manager.getUserInfo() != before);
        File image = new File(app.getCacheDir(), "avatar.jpg");
        // Writes an 8 by 8 RGB JPEG into the cache directory to serve as the upload.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", image);
        ((ProfileFragment) profile.getSupportFragmentManager().getFragments().get(0)).uploadAvatar(image.getPath());
        StandIn.await(() -> !manager.getUserInfo().getAvatar().isEmpty());
        // A new main screen is built, so the avatar comes from the stored user and not from the
        // earlier view.
        ImageView avatar = mineTab().findViewById(R.id.iv_avatar);
        // A BitmapDrawable appears only once the image has been loaded into the view.
        StandIn.await(() -> avatar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void favouritesAskLoggedOutUsersToLogIn() {
        View mine = mineTab();
        mine.findViewById(R.id.tv_collection).performClick();
        // Logged out, favourites show the login prompt and start nothing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginPromptDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted());

        StandIn.logIn(app);
        // After logging in, the same tap opens the collection page.
        mine.findViewById(R.id.tv_collection).performClick();
        assertEquals(ConsCollectionActivity.class.getName(), nextStarted());
    }

    @Test
    public void aRowsTitleFollowsItsIcon() {
        ViewGroup row = (ViewGroup) ((ViewGroup) mineTab().findViewById(R.id.mkv_msg)).getChildAt(0);
        // Idling lets layout run, so the children's edges are set.
        shadowOf(Looper.getMainLooper()).idle();
        // The title's left edge equals the icon's right edge, so the title starts right after the
        // icon with no gap.
        assertEquals(row.getChildAt(0).getRight(), row.getChildAt(1).getLeft());
    }

    @Test
    public void customerServiceOpensTheChatForTheUser() {
        StandIn.logIn(app);
        mineTab().findViewById(R.id.mkv_kefu).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ServicePageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened for the logged-in user, whose id is passed in "unicorn_user_id".
        assertEquals("10001", chat.getStringExtra("unicorn_user_id"));
    }
}
