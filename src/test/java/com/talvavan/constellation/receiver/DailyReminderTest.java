/*
 * Drives the daily reminder end to end. A sign index is stored, the JVM's default time zone is
 * shifted so that local time is about 8:30, and a time-tick broadcast is sent. The receiver must
 * start RemindService, whose handled intent posts notification 250 on channel xz; the notification
 * text must name the chosen sign, and a tap must open the main screen. The default zone is saved
 * in a field and restored after each test, because the change affects the whole JVM.
 */
package com.talvavan.constellation.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.talvavan.constellation.MainActivity;
import com.talvavan.constellation.R;
import com.talvavan.constellation.StandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DailyReminderTest {

    private final TimeZone zone = TimeZone.getDefault();

    @BeforeClass
    public static void startServer() {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void theMorningTickPostsTheChosenSignsFortune() {
        Application app = RuntimeEnvironment.getApplication();
        // The sign picker stores the chosen sign so.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("selectConsIndex", 4).commit();
        // A zone where it is now about half past eight.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int minutes = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        // The offset is 8:30 minus the current UTC time, wrapped into one day. Example: at 22:10
        // UTC, minutes is 1330 and 510 - 1330 = -820; floorMod gives 620, a +10:20 zone where it
        // is 08:30.
        TimeZone.setDefault(new SimpleTimeZone(Math.floorMod(8 * 60 + 30 - minutes, 24 * 60) * 60000, "morning"));

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // The receiver runs on the main looper, so it must run before started services are read.
        shadowOf(app.getMainLooper()).idle();
        // The app starts other services too (the lock screen's): find the reminder among them.
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
            // If no started service is left, the test fails here instead of looping forever.
            assertNotNull(started);
        } while (!RemindService.class.getName().equals(started.getComponent().getClassName()));

        // handleIntent runs onHandleIntent on this thread, so the notification exists as soon as
        // it returns.
        Robolectric.buildIntentService(RemindService.class, started).create().handleIntent();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(250);
        assertNotNull(notification);
        assertEquals("xz", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel("xz"));
        String text = String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        String sign = app.getResources().getStringArray(R.array.cons_name_list)[4];
        // Passing text as the message shows the real notification text if the check fails.
        assertTrue(text, text.startsWith("今天整体指数") && text.contains(sign));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }
}
