/*
 * Each show() starts an asynchronous download of the message's big picture and posts the
 * notification from the callback, with the picture on success or without it on error. Every post
 * takes a new id from a process-wide counter, used both as the notification id and as the
 * PendingIntent request code. A tap sends the message's action and actioncontent extras to
 * ClickReceiver, which hands them to a new MessageDispatcher.
 */
package com.velviria.push.core.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.umeng.message.entity.UMessage;
import com.velviria.core.action.messagehandle.MessageDispatcher;

import java.io.InputStream;

/**
 * Posts a message's notification with its big picture (extra "bigimgurl"), fetched off the main
 * thread; without the picture when it can't be fetched. A tap dispatches the message's action as
 * clicked.
 */
public class NotificationBuilder {

    private static final String CHANNEL_ID = "push";
    private static int lastId;

    private final Context context;
    private final UMessage msg;
    private final Bitmap largeIcon;
    private final int smallIconId;

    public NotificationBuilder(Context context, UMessage msg, Bitmap largeIcon, int smallIconId) {
        // The application context is kept because the builder outlives its caller while the
        // download runs.
        this.context = context.getApplicationContext();
        this.msg = msg;
        this.largeIcon = largeIcon;
        this.smallIconId = smallIconId;
    }

    public void show() {
        OkGo.<Bitmap>get(msg.extra.get("bigimgurl").trim()).execute(new AbsCallback<Bitmap>() {
            @Override
            public Bitmap convertResponse(okhttp3.Response response) throws Exception {
                try (InputStream in = response.body().byteStream()) {
                    // decodeStream returns null for bytes it can't decode; that null reaches
                    // onSuccess and the notification is posted without a picture.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    response.close();
                }
            }

            @Override
            public void onSuccess(Response<Bitmap> response) {
                post(response.body());
            }

            @Override
            public void onError(Response<Bitmap> response) {
                post(null);
            }
        });
    }

    private void post(Bitmap picture) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android O on; creating a channel whose id already exists
            // doesn't reset the user's settings, so doing it on every post is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(com.talvavan.constellation.R.string.push_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A distinct request code keeps each notification's PendingIntent apart. Extras don't
        // count when the system matches PendingIntents, so with one shared code
        // FLAG_UPDATE_CURRENT would give every earlier notification the newest action.
        int id = ++lastId;
        Intent click = new Intent(context, ClickReceiver.class)
                .putExtra("action", msg.extra.get("action"))
                .putExtra("actioncontent", msg.extra.get("actioncontent"));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setSmallIcon(smallIconId)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, click,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (picture != null) {
            // The summary text keeps the message text visible when the expanded picture replaces
            // the content area.
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(msg.text));
        }
        manager.notify(id, builder.build());
    }

    /** A tap on the notification: the action is dispatched as clicked. */
    public static class ClickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either extra is null when the message lacked that key.
            new MessageDispatcher().dispatch(context, intent.getStringExtra("action"), intent.getStringExtra("actioncontent"));
        }
    }
}
