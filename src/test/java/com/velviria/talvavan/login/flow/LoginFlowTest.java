/*
 * Runs LoginFlow against the StandIn server through one phone login: a token, an SMS code, a
 * second code request that is answered with a picture code, and the login itself. Every callback
 * pushes its answer onto one list, and await waits for the list to fill and takes the oldest, so
 * the steps read in order. The server's captchaCode and lastSmsCode supply the codes a user would
 * read.
 */
package com.velviria.talvavan.login.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;

import com.talvavan.constellation.StandIn;
import com.velviria.base.http.HttpCallbackAdapter;
import com.velviria.talvavan.login.delegate.LoginManager;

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

    private static StandInServer server;
    private final LoginManager manager = LoginManager.getInstance();
    /**
     * Holds the answers from callbacks in arrival order; await removes each one as it is read.
     */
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

    /**
     * onBitmap records the uuid, meaning a picture code is wanted; onSkip records "sent", meaning
     * the code went out without one.
     */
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

    @Test
    public void aSecondCodeWithinAMinuteNeedsThePictureCodeThenTheCodeLogsIn() {
        // Without this, a session left by another test could satisfy awaitLoggedIn at once.
        manager.clearSession(RuntimeEnvironment.getApplication());
        LoginFlow flow = new LoginFlow();
        flow.requestToken(screen(), PHONE, true, new HttpCallbackAdapter<String>() {
            @Override
            public void onSuccess(String tokenX) {
                answers.add(tokenX);
            }
        });
        String tokenX = (String) await();
        // The first request carries no uuid and no picture code.
        flow.requestVerifyCode(screen(), tokenX, "", PHONE, "", true, verifyCallback);
        assertEquals("sent", await());

        // The same phone is asked for again within the minute, and the answer is a uuid, not
        // "sent".
        flow.requestVerifyCode(screen(), tokenX, "", PHONE, "", true, verifyCallback);
        String uuid = (String) await();
        assertNotNull(server.captchaCode(uuid));
        flow.requestVerifyCode(screen(), tokenX, uuid, PHONE, server.captchaCode(uuid), true, verifyCallback);
        assertEquals("sent", await());
        // No callback is passed for the login, so the test polls isLoggedIn until the session
        // lands.
        flow.loginByPhoneOrUsername(screen(), PHONE, server.lastSmsCode(PHONE), true, true);
        awaitLoggedIn();
        assertEquals(PHONE, manager.getPhone());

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
