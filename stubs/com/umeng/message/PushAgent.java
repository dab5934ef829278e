// Stands in for the Umeng push SDK (com.umeng.message), which no package registry serves: no push
// service is reached; receive(msg) hands a message to the registered handler as a push would, and a
// tap on the notification posted for it hands the message to the registered click handler.
package com.umeng.message;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.umeng.message.entity.UMessage;

/** Holds the handlers that the Application registers, one agent per application. */
public class PushAgent {

    private static final String ACTION_CLICK = "com.umeng.message.NOTIFICATION_CLICK";
    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private int clicks;

    private PushAgent(Context context) {
        this.context = context;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                clickHandler.handleMessage(context, (UMessage) intent.getSerializableExtra("message"));
            }
        }, new IntentFilter(ACTION_CLICK));
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** Delivers a message that has come in, on the calling thread. */
    public void receive(UMessage msg) {
        messageHandler.handleMessage(context, msg);
    }

    /** What a tap on the notification of this message sends: the message, to the click handler. */
    PendingIntent clickIntent(UMessage msg) {
        Intent click = new Intent(ACTION_CLICK).setPackage(context.getPackageName()).putExtra("message", msg);
        return PendingIntent.getBroadcast(context, ++clicks, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
