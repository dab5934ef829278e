package com.velviria.talvavan.login.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.talvavan.constellation.StandIn;
import com.velviria.base.http.HttpCallbackAdapter;
import com.velviria.talvavan.login.delegate.LoginManager;
import com.velviria.talvavan.login.http.TalvavanUserInFo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    private static final String PHONE = "13800001234";
    private static final String PASSWORD = "secret1";

    private static StandInServer server;
    private final LoginManager manager = LoginManager.getInstance();
    private final List<Object> answers = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    /** Each step runs on a screen of its own, as the login pages do: the flow finishes it. */
    private static Activity screen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Object await() {
        StandIn.await(new StandIn.Condition() {
            @Override
            public boolean met() {
                return !answers.isEmpty();
            }
        });
        return answers.remove(0);
    }

    private final LoginFlow.VerifyCallback verifyCallback = new LoginFlow.VerifyCallback() {
        @Override
        public void onBitmap(Bitmap bitmap, String account, String uuid) {
            answers.add(uuid);
        }

        @Override
        public void onSkip() {
            answers.add("sent");
        }
    };

    private final LoginFlow.UserInfoCallback userCallback = new LoginFlow.UserInfoCallback() {
        @Override
        public void onUserInfo(TalvavanUserInFo userInfo) {
            answers.add(userInfo);
        }
    };

    @Test
    public void registerLogInByPasswordAndByCodeThenLogOut() {
        manager.clearSession(RuntimeEnvironment.getApplication());
        LoginFlow flow = new LoginFlow();
        flow.requestToken(screen(), PHONE, true, new HttpCallbackAdapter<String>() {
            @Override
            public void onSuccess(String tokenX) {
                answers.add(tokenX);
            }
        });
        String tokenX = (String) await();
        flow.requestVerifyCode(screen(), tokenX, "", PHONE, "", true, verifyCallback);
        assertEquals("sent", await());

        flow.registerAccount(screen(), PHONE, server.lastSmsCode(PHONE), PASSWORD, true, false);
        StandIn.await(new StandIn.Condition() {
            @Override
            public boolean met() {
                return manager.getAccessToken2() != null;
            }
        });

        // The profile is completed after registering, as the app's profile page does.
        flow.fetchUserInfo(screen(), userCallback);
        TalvavanUserInFo user = (TalvavanUserInFo) await();
        user.setBirthday(631152000L);
        user.setGender(1);
        flow.modifyUserInfo(screen(), user, userCallback);
        assertEquals(1, ((TalvavanUserInFo) await()).getGender());

        manager.logout(screen());
        assertFalse(manager.hasSession());

        flow.loginByPhoneOrUsername(screen(), PHONE, PASSWORD, true, false);
        awaitLoggedIn();
        assertEquals(PHONE, manager.getPhone2());
        // What a restart reads back is a valid session.
        manager.initLogin(screen(), true);
        assertTrue(manager.isLoggedIn());

        manager.logout(screen());
        // A second code within a minute needs the picture code first.
        flow.requestVerifyCode(screen(), tokenX, "", PHONE, "", true, verifyCallback);
        String uuid = (String) await();
        assertNotNull(server.captchaCode(uuid));
        flow.requestVerifyCode(screen(), tokenX, uuid, PHONE, server.captchaCode(uuid), true, verifyCallback);
        assertEquals("sent", await());
        flow.loginByPhoneOrUsername(screen(), PHONE, server.lastSmsCode(PHONE), true, true);
        awaitLoggedIn();

        manager.logout(screen());
        assertFalse(manager.isLoggedIn());
    }

    private void awaitLoggedIn() {
        StandIn.await(new StandIn.Condition() {
            @Override
            public boolean met() {
                return manager.isLoggedIn();
            }
        });
    }
}
