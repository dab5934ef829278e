/*
 * Drives the login module's screens on a zh-rCN device against the server that StandIn starts once
 * for the class. opened runs an action, takes the activity intent it started and builds it as
 * LoginDisplayActivity. loginScreen also waits until CountryCache holds a country id. signUp
 * registers through LoginFlow directly: token, then verify code, then registration with the SMS
 * code the server last sent to that phone. It waits only for an access token. LoginManager's
 * session is cleared before each test, so every test starts logged out.
 */
package com.velviria.talvavan.login.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talvavan.constellation.StandIn;
import com.velviria.base.http.HttpCallbackAdapter;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.delegate.DefaultLoginDelegate;
import com.velviria.talvavan.login.delegate.LoginManager;
import com.velviria.talvavan.login.flow.CountryCache;
import com.velviria.talvavan.login.flow.LoginFlow;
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
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import server.StandInServer;

/** The login module's screens as the app opens them (a mainland device), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AccountScreensTest {

    /**
     * The same password is used to register and later to log in.
     */
    private static final String PASSWORD = "secret1";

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
        // Clearing the session here keeps a login from one test out of the next.
        manager.clearSession(app);
    }

    /** Runs what the action starts: the login module's page, as the system would. */
    private Activity opened(Runnable action) {
        // Clearing first makes getNextStartedActivity return the activity this action started, not
        // an earlier one.
        shadowOf(app).clearNextStartedActivities();
        action.run();
        return Robolectric.buildActivity(LoginDisplayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The login page, as Mine and the login prompt open it, once it knows the country. */
    private Activity loginScreen() {
        Activity login = opened(new Runnable() {
            @Override
            public void run() {
                manager.getDelegate().openFragmentLogin(app);
            }
        });
        // The country id arrives from the server. Waiting for it keeps the test's input from
        // racing that request.
        StandIn.await(new StandIn.Condition() {
            @Override
            public boolean met() {
                return CountryCache.getCountryId(app) != null;
            }
        });
        return login;
    }

    private void logInByPassword(Activity login, String account, String password) {
        ((ViewGroup) login.findViewById(R.id.talvavan_login_tab)).getChildAt(1).performClick();
        ((EditText) login.findViewById(R.id.talvavan_login_phone_number_et)).setText(account);
        ((EditText) login.findViewById(R.id.talvavan_login_password_et)).setText(password);
        // Child 1 of the tab bar switches to password login before the fields are filled.
        login.findViewById(R.id.talvavan_login_submit_btn).performClick();
    }

    /** A user registered on the stand-in through the app's flow (token kept, user not yet read). */
    private void signUp(final String phone) {
        final LoginFlow flow = new LoginFlow();
        final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Each step starts the next from its success callback, so a failed step simply leaves the
        // token unset and the await below times out.
        flow.requestToken(screen, phone, true, new HttpCallbackAdapter<String>() {
            @Override
            public void onSuccess(String tokenX) {
                flow.requestVerifyCode(screen, tokenX, "", phone, "", true, new LoginFlow.VerifyCallback() {
                    @Override
                    public void onBitmap(android.graphics.Bitmap bitmap, String account, String uuid) {
                    }

                    @Override
                    public void onSkip() {
                        flow.registerAccount(screen, phone, server.lastSmsCode(phone), PASSWORD, true, false);
                    }
                });
            }
        });
        // A token means the account is registered and logged in. The user record itself is not yet
        // read.
        StandIn.await(new StandIn.Condition() {
            @Override
            public boolean met() {
                return manager.getAccessToken() != null;
            }
        });
    }

    private void awaitLoggedIn() {
        StandIn.await(new StandIn.Condition() {
            @Override
            public boolean met() {
                return manager.isLoggedIn();
            }
        });
    }

    @Test
    public void registerWithTheSmsCodeThenLogInWithThePassword() {
        final String phone = "13900000001";
        Activity login = loginScreen();
        // The code layout is shown first, so the page opens in SMS-code login.
        assertTrue(login.findViewById(R.id.talvavan_login_code_layout).isShown());
        final Activity register = opened(new Runnable() {
            @Override
            public void run() {
                login.findViewById(R.id.talvavan_login_title_action1_btn).performClick();
            }
        });
        ((EditText) register.findViewById(R.id.talvavan_login_phone_number_et)).setText(phone);
        register.findViewById(R.id.talvavan_login_code_btn).performClick();
        // The code button turns disabled once a code has been sent, so lastSmsCode can be read
        // after this.
        StandIn.await(new StandIn.Condition() {
            @Override
            public boolean met() {
                return !register.findViewById(R.id.talvavan_login_code_btn).isEnabled();
            }
        });
        ((EditText) register.findViewById(R.id.talvavan_login_code_et)).setText(server.lastSmsCode(phone));
        ((EditText) register.findViewById(R.id.talvavan_login_password_et)).setText(PASSWORD);
        // The terms box is ticked before submitting, as the register form needs it.
        register.findViewById(R.id.talvavan_login_accept_ck).performClick();
        register.findViewById(R.id.talvavan_login_submit_btn).performClick();
        StandIn.await(new StandIn.Condition() {
            @Override
            public boolean met() {
                return register.isFinishing();
            }
        });
        assertTrue(manager.getAccessToken() != null);

        // Logging out and back in by password shows that the account works apart from the
        // registration session.
        manager.clearSession(app);
        Activity again = loginScreen();
        logInByPassword(again, phone, PASSWORD);
        awaitLoggedIn();
        assertEquals(phone, manager.getUserInfo().getPhone());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aWrongPasswordLeavesTheUserLoggedOutWithItsMessage() {
        signUp("13900000002");
        manager.clearSession(app);
        Activity login = loginScreen();
        logInByPassword(login, "13900000002", "not-" + PASSWORD);
        StandIn.await(new StandIn.Condition() {
            @Override
            public boolean met() {
                // The toast carries the server's error message, which the test compares word for
                // word.
                return "wrong account or password".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(manager.hasSession());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theProfileChangesTheNicknameOnTheServerAndLogsOut() {
        signUp("13900000003");
        Activity profile = opened(new Runnable() {
            @Override
            public void run() {
                manager.getDelegate().openProfilePage(app, false);
            }
        });
        awaitLoggedIn();
        TextView nickName = (TextView) profile.findViewById(R.id.talvavan_profile_nick_name_tv);
        // A new account's nickname is its phone number.
        assertEquals("13900000003", nickName.getText().toString());

        profile.findViewById(R.id.talvavan_profile_nick_name_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.talvavan_profile_nick_name_et)).setText("Stella");
        // The current user object is kept so the await can notice when a different object replaces
        // it.
        final TalvavanUserInFo sent = manager.getUserInfo();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The user the stand-in answers replaces the one sent.
        StandIn.await(new StandIn.Condition() {
            @Override
            public boolean met() {
                // This compares references: any new user object, even one with equal fields, means
                // the server's answer arrived.
                return manager.getUserInfo() != sent;
            }
        });
        assertEquals("Stella", manager.getUserInfo().getNickName());
        // The profile view is refreshed too, not only the stored user.
        assertEquals("Stella", nickName.getText().toString());

        // Changing the phone without a code fails the check, and the waiting dialog goes.
        Activity change = opened(new Runnable() {
            @Override
            public void run() {
                profile.findViewById(R.id.talvavan_profile_phone_layout).performClick();
            }
        });
        // Submitting with no code entered fails the check on the page.
        change.findViewById(R.id.talvavan_login_submit_btn).performClick();
        // The waiting dialog shown during submit must be dismissed, not left hanging.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        profile.findViewById(R.id.talvavan_profile_quit_btn).performClick();
        assertFalse(manager.hasSession());
        // Logging out removes the token that CountryCache stored as well as the session.
        assertNull(CountryCache.readToken(app));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void aLongNewPasswordPastedAfterASpaceIsCutTo18Characters() {
        Activity modify = opened(new Runnable() {
            @Override
            public void run() {
                ((DefaultLoginDelegate) manager.getDelegate()).openModifyPassword(app);
            }
        });
        // The second password layout holds the new-password field, so the lookup is scoped to it.
        EditText password = (EditText) modify.findViewById(R.id.talvavan_login_password_layout2).findViewById(R.id.talvavan_login_password_et);
        // 21 characters with a leading space: dropping the space leaves 20, and cutting to 18
        // leaves 1234567890abcdefgh.
        password.setText(" 1234567890abcdefghij");
        assertEquals("1234567890abcdefgh", password.getText().toString());
    }

    @Test
    public void aCancelledSignInLeavesThePageUsableAndWechatLogsIn() {
        Activity login = loginScreen();
        // The next ShareSDK sign-in cancels, so the QQ button's login returns without a user.
        ShareSDK.setNextAnswer(ShareSDK.Answer.CANCEL);
        login.findViewById(R.id.talvavan_login_other_qq_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After a cancel the waiting dialog is gone and the page can still be used.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(manager.hasSession());

        // No answer is preset this time, so the WeChat button's sign-in goes through and logs in.
        login.findViewById(R.id.talvavan_login_other_wx_btn).performClick();
        awaitLoggedIn();
        assertEquals("Wechat user", manager.getUserInfo().getNickName());
        assertTrue(login.isFinishing());
    }
}
