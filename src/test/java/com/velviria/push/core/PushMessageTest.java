/*
 * Hands UMessage objects to PushAgent.receive as the push SDK would and follows them through the
 * handlers the Application registered. The paths covered are lock-screen cards, big-image and
 * plain notifications, and custom messages without extras. Cards are stored through
 * ScreenLockPushInfoRepository, and their images are downloaded from the server that StandIn
 * starts. Only downloaded cards count, so the tests wait on the repository first.
 * LockScreenService then shows the next card on a screen-off broadcast in
 * DefaultScreenLockActivity. message builds a custom-display UMessage carrying action and
 * actioncontent extras, and card builds the JSON content of one lock-screen card.
 */
package com.velviria.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvavan.constellation.StandIn;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import oms.mmc.push.lock.R;
import oms.mmc.push.lock.data.store.ScreenLockPushInfoRepository;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;
import oms.mmc.push.lock.service.LockScreenService;
import oms.mmc.push.lock.ui.DefaultScreenLockActivity;
import oms.mmc.push.lock.util.ScreenLockPrefs;

/** Messages delivered through the Umeng stand-in to the handlers that the Application registered. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private static final String CARD_URL = "https://m.constellation.example/card";
    /** An image that the stand-in serves; the app sends every host there. */
    private static final String IMAGE_URL = "http://img.constellation.example/captcha?uuid=";

    @BeforeClass
    public static void startServer() {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Test
    public void aUrlCardShowsOnScreenOffOnceDownloadedAndASwipeOpensItsUrl() {
        Application app = RuntimeEnvironment.getApplication();
        // Action "111" with card JSON in actioncontent is the card path. The card's extra url is
        // what the swipe opens.
        PushAgent.getInstance(app).receive(message("111", card("card", "\"url\":\"" + CARD_URL + "\"")));
        final ScreenLockPushInfoRepository repository = new ScreenLockPushInfoRepository();
        // A new repository instance reads the same stored cards. getNextPushInfo stays null until
        // the card's image has been downloaded.
        StandIn.await(() -> repository.getNextPushInfo() != null);

        startLockScreenService(app);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The screen-off receiver starts the lock activity; idling the looper runs it so the
        // started intent can be taken.
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(DefaultScreenLockActivity.class.getName(), shown.getComponent().getClassName());

        DefaultScreenLockActivity lock = Robolectric.buildActivity(DefaultScreenLockActivity.class, shown).setup().get();
        assertEquals("今日运势", ((TextView) lock.findViewById(R.id.content_title)).getText().toString());
        assertEquals("滑动查看", ((TextView) lock.findViewById(R.id.lock_swipe_tip)).getText().toString());

        // The decor view's first child is the layout that follows the finger, so the swipe is sent
        // there.
        swipeFromLeftEdge(((ViewGroup) lock.getWindow().getDecorView()).getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(CARD_URL, opened.getDataString());
        assertTrue(lock.isFinishing());
        ScreenLockPushInfoModel next = repository.getNextPushInfo();
        // After the swipe the card is used up. next is either null or another card, but never this
        // one again, and the pref records that the lock screen opened the app.
        assertTrue(next == null || !next.getActionContent().contains(CARD_URL));
        assertTrue(ScreenLockPrefs.getPrefs().getBoolean("property_is_screen_lock_open_app", false));
    }

    @Test
    public void theOnlineParametersLocalCardShowsOnScreenOffOnceDownloaded() {
        Application app = RuntimeEnvironment.getApplication();
        startLockScreenService(app);
        // The lambda can assign only to an effectively final local, so a one-element array holds
        // the intent it finds.
        final Intent[] shown = new Intent[1];
        // The local card comes from online parameters fetched at startup, so screen-off is sent
        // again on every poll. Each pass sends, idles, and takes any started intent, stopping once
        // one appears.
        StandIn.await(() -> {
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
            return (shown[0] = shadowOf(app).getNextStartedActivity()) != null;
        });

        DefaultScreenLockActivity lock = Robolectric.buildActivity(DefaultScreenLockActivity.class, shown[0]).setup().get();
        assertEquals("本周运势", ((TextView) lock.findViewById(R.id.content_title)).getText().toString());
        assertEquals("滑动查看本周运势", ((TextView) lock.findViewById(R.id.lock_swipe_tip)).getText().toString());
    }

    @Test
    public void aBigImageMessageOrAPlainNotificationPostsANotificationWhoseTapOpensTheUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Action "1" with a plain URL as content takes the notification path instead of the card
        // path.
        UMessage msg = message("1", CARD_URL);
        msg.title = "星座速递";
        // bigimgurl makes the handler download a picture and post it, which the EXTRA_PICTURE
        // check below depends on.
        msg.extra.put("bigimgurl", IMAGE_URL + "big");
        PushAgent.getInstance(app).receive(msg);

        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // The picture download is asynchronous, so the notification is awaited.
        StandIn.await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("星座速递", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        // Nothing is started until the notification is tapped.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Sending the contentIntent acts as the user's tap.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CARD_URL, shadowOf(app).getNextStartedActivity().getDataString());

        UMessage plain = message("1", CARD_URL + "/plain");
        // A notification display type with after_open go_custom is the plain path, which is also
        // expected to open its URL on tap.
        plain.display_type = UMessage.DISPLAY_TYPE_NOTIFICATION;
        plain.after_open = "go_custom";
        plain.title = "今日提醒";
        PushAgent.getInstance(app).receive(plain);
        // Earlier notifications may still be posted, so the one to tap is picked by its title.
        for (Notification posted : shadowOf(manager).getAllNotifications()) {
            if ("今日提醒".equals(posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) {
                posted.contentIntent.send();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CARD_URL + "/plain", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void onlyACardWithinItsTimeWindowIsNext() {
        Application app = RuntimeEnvironment.getApplication();
        // Three cards: one whose endTime has passed, one whose startTime is still ahead, and one
        // that started already with no end. Only the last is inside its window.
        PushAgent.getInstance(app).receive(message("111",
                card("over", "\"url\":\"https://m.constellation.example/over\",\"endTime\":\"2000-01-01 00:00:00\"")));
        PushAgent.getInstance(app).receive(message("111",
                card("later", "\"url\":\"https://m.constellation.example/later\",\"startTime\":\"2999-01-01 00:00:00\"")));
        PushAgent.getInstance(app).receive(message("111",
                card("now", "\"url\":\"" + CARD_URL + "\",\"startTime\":\"2020-01-01 00:00:00\"")));
        final ScreenLockPushInfoRepository repository = new ScreenLockPushInfoRepository();
        // Waits until all three images are downloaded, so each card is a candidate and the choice
        // rests only on its time window.
        StandIn.await(() -> repository.listNotDownloaded().isEmpty());

        ScreenLockPushInfoModel next = repository.getNextPushInfo();
        assertTrue(next.getActionContent().contains(CARD_URL));
    }

    @Test
    public void aCustomMessageWithoutExtrasIsAnnouncedAndGoesNoFurther() {
        Application app = RuntimeEnvironment.getApplication();
        UMessage msg = message("111", "{}");
        // With extra null there is no action to dispatch on.
        msg.extra = null;
        PushAgent.getInstance(app).receive(msg);

        Intent coming = null;
        // getBroadcastIntents holds every broadcast sent; the loop keeps the last one with this
        // action. If none was sent, coming stays null and the next line fails the test.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.velviria.umpush.msg.coming".equals(sent.getAction())) {
                coming = sent;
            }
        }
        // The default of true means false must have been put in explicitly, marking the message as
        // not notified.
        assertFalse(coming.getBooleanExtra("isNotify", true));
        assertTrue(new ScreenLockPushInfoRepository().listNotDownloaded().isEmpty());
    }

    @Test
    public void aLockScreenWithNoCardClosesOnSwipe() {
        // Built with no intent, so the lock screen has no card to open.
        DefaultScreenLockActivity lock = Robolectric.buildActivity(DefaultScreenLockActivity.class).setup().get();
        lock.onSlideUnlock();
        assertTrue(lock.isFinishing());
    }

    /** Starts the service that the Application started, so the screen-off receiver listens. */
    private static void startLockScreenService(Application app) {
        Intent service;
        // The Application may have started other services first; the loop skips them until
        // LockScreenService. If it was never started, service becomes null and the test fails
        // there.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!LockScreenService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(LockScreenService.class, service).create().startCommand(0, 1);
    }

    private static UMessage message(String action, String actionContent) {
        UMessage msg = new UMessage();
        // Custom display type routes the message to the app's own handler instead of the SDK's
        // notification.
        msg.display_type = UMessage.DISPLAY_TYPE_CUSTOM;
        msg.extra = new HashMap<>();
        msg.extra.put("action", action);
        msg.extra.put("actioncontent", actionContent);
        return msg;
    }

    private static String card(String image, String more) {
        // Every card uses importType "1" and isOpen true. The image name is appended to IMAGE_URL
        // so each card has its own image. more is appended as further JSON members, so it must not
        // start with a comma.
        return "{\"importType\":\"1\",\"isOpen\":true,\"imageUrl\":\"" + IMAGE_URL + image + "\","
                + "\"contentTitle\":\"今日运势\",\"lockSwipeTip\":\"滑动查看\"," + more + "}";
    }

    /** Drags from the left edge until the content is fully out. */
    private static void swipeFromLeftEdge(View layout) {
        int width = layout.getWidth();
        int y = layout.getHeight() / 2;
        assertTrue(width > 0);
        long time = SystemClock.uptimeMillis();
        // The down event lands at x = 1, right at the left edge, where the swipe has to start.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, y, 0));
        // Moves in quarter-width steps about one frame (16 ms) apart, ending past the right edge.
        // For example, width 400 moves to 100, 200, 300, 400 and 500.
        for (int x = width / 4; x <= width + width / 4; x += width / 4) {
            time += 16;
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting at the full width leaves the content fully slid out.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 16, MotionEvent.ACTION_UP, width, y, 0));
    }
}
