/*
 * Checks when LoginManager counts a session: a login answer gets login_time and is parsed and
 * stored, user info is stored beside it, and the tests read back token validity and login state.
 * The manager is one shared singleton, so setUp wipes it, and the start-up cases write the cache
 * through CountryCache and reload it with initLogin, as a new run of the app would.
 */
package com.velviria.talvavan.login.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velviria.talvavan.login.flow.CountryCache;
import com.velviria.talvavan.login.http.LoginResponseParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    private static final String USER = "{\"user_id\":\"10001\",\"nickname\":\"amy\",\"phone\":\"13800000000\"}";

    private final Context context = RuntimeEnvironment.getApplication();
    private final LoginManager manager = LoginManager.getInstance();

    @Before
    public void setUp() {
        // The singleton keeps its state from one test to the next, so each test begins with no
        // session.
        manager.clearSession(context);
    }

    /** As LoginFlow saves a login answer: login_time added, then parsed and stored. */
    private void saveLoginAnswer(String answer) {
        String json = LoginResponseParser.addLoginTime(answer);
        manager.saveToken(context, json, LoginResponseParser.parseTokenModel(json));
    }

    private void saveUser() {
        manager.saveUserInfo(context, USER, LoginResponseParser.parseUserInfo(USER));
    }

    @Test
    public void loginNeedsAValidTokenAndTheUser() {
        saveLoginAnswer("{\"access_token\":\"t1\",\"expire_in\":7200,\"refresh_token\":\"r1\",\"scope\":[\"user\"]}");
        assertTrue(manager.isTokenValid());
        // isLoggedIn needs the user info as well as a valid token.
        assertFalse(manager.isLoggedIn());

        saveUser();
        assertTrue(manager.isLoggedIn());
        assertEquals("t1", manager.getAccessToken());
        assertEquals("10001", manager.getUserId());

        // An answer that lasts less than an hour never counts.
        saveLoginAnswer("{\"access_token\":\"t2\",\"expire_in\":3500,\"refresh_token\":\"r2\"}");
        // 3500 s is under an hour, so t2 never counts, yet the stored session is still there for
        // hasSession.
        assertFalse(manager.isTokenValid());
        assertFalse(manager.isLoggedIn());
        assertTrue(manager.hasSession());
    }

    @Test
    public void storedSessionComesBackAtStartUntilAnHourBeforeItsEnd() {
        long now = System.currentTimeMillis();
        // A 7200 s session saved 59 minutes ago has 61 minutes left and is restored; saved 61
        // minutes ago it has 59 left and does not count.
        storeAndStart(now - 59 * 60 * 1000L);
        assertTrue(manager.isLoggedIn());
        assertEquals("10001", manager.getUserInfo().getUserId());
        assertEquals("13800000000", manager.getPhone());

        storeAndStart(now - 61 * 60 * 1000L);
        assertTrue(manager.hasSession());
        assertFalse(manager.isLoggedIn());
        // The user id is withheld too once the token no longer counts.
        assertEquals(null, manager.getUserId());
    }

    /** A session of two hours stored at loginTime by an earlier run; then the app starts. */
    private void storeAndStart(long loginTime) {
        // Clears memory so only the cache written below can come back.
        manager.clearSession(context);
        CountryCache.saveToken(context, "{\"access_token\":\"t\",\"expire_in\":7200,\"refresh_token\":\"r\",\"login_time\":"
                + loginTime + "}");
        CountryCache.saveUserInfo(context, USER);
        manager.initLogin(context, true);
    }

    @Test
    public void clearSessionForgetsTheStoredSession() {
        saveLoginAnswer("{\"access_token\":\"t1\",\"expire_in\":7200,\"refresh_token\":\"r1\"}");
        saveUser();

        manager.clearSession(context);
        // Nothing comes back from the cache, so clearSession deletes the stored copy as well as
        // the one in memory.
        manager.initLogin(context, true);

        assertFalse(manager.hasSession());
        assertEquals(null, manager.getAccessToken());
    }
}
