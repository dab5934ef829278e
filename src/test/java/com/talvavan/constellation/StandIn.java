/*
 * Shared test helpers around one static StandInServer. start and stop bracket a test class by
 * setting and clearing the system property from which the application takes its server base URL.
 * logIn writes a session through the login manager, await pumps the Robolectric main looper while
 * polling a condition, find searches a view tree by exact text, and pull fakes a drag gesture.
 * Only one server is tracked at a time, since start overwrites the field.
 */
package com.talvavan.constellation;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviria.talvavan.login.delegate.LoginManager;
import com.velviria.talvavan.login.http.LoginResponseParser;

import server.StandInServer;

/**
 * Starts the stand-in server for a test class and points the app at it, before Robolectric
 * creates the Application; waits for answers that the app delivers on the main thread.
 */
public final class StandIn {

    private static StandInServer server;

    private StandIn() {
    }

    public static StandInServer start() {
        server = StandInServer.start();
        // The key is ConstellApplication's own constant, so the test and the app agree on the
        // property name.
        System.setProperty(ConstellApplication.SERVER_PROPERTY, server.baseUrl());
        return server;
    }

    public static void stop() {
        // The property is cleared first, so a later class without a server finds no stale address;
        // a second stop leaves the server alone because the field is null by then.
        System.clearProperty(ConstellApplication.SERVER_PROPERTY);
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Logs user 10001 ("amy") in with a two-hour token, stored as the login flow stores an answer. */
    public static void logIn(Context context) {
        LoginManager manager = LoginManager.getInstance();
        // Clears any earlier session, so a token or user left by another test cannot mix with this
        // one.
        manager.clearSession(context);
        String user = "{\"user_id\":\"10001\",\"nickname\":\"amy\"}";
        // The same strings are stored both raw and parsed, matching how both forms are saved after
        // a real login.
        String token = LoginResponseParser.addLoginTime("{\"access_token\":\"t1\",\"expire_in\":7200,\"refresh_token\":\"r1\"}");
        manager.saveToken(context, token, LoginResponseParser.parseTokenModel(token));
        manager.saveUserInfo(context, user, LoginResponseParser.parseUserInfo(user));
    }

    public interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void await(Condition condition) {
        // The deadline is 10000 ms from now; the condition is checked before each pump, so one
        // that already holds returns without idling.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // idle runs every task queued on the main looper, where answers are delivered; the 10
            // ms sleep gives background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text view under view that shows exactly text; null when none does. */
    public static TextView find(View view, String text) {
        // Depth-first with the parent before its children, so the first match in child order wins;
        // the text must be equal, not merely contained.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Drags a refresh layout whose list is at its top down, as a user pulls to refresh. */
    public static void pull(View refreshLayout) {
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // At x 100 the finger goes down at y 10, moves 90 and then 500 pixels further down, and
        // lifts where the last move ended; all events share one timestamp.
        int[] ys = {10, 100, 600, 600};
        for (int i = 0; i < actions.length; i++) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, actions[i], 100, ys[i], 0));
        }
    }
}
