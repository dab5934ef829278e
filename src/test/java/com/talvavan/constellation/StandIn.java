package com.talvavan.constellation;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
        System.setProperty(ConstellApplication.SERVER_PROPERTY, server.baseUrl());
        return server;
    }

    public static void stop() {
        System.clearProperty(ConstellApplication.SERVER_PROPERTY);
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void await(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
