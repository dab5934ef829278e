// Stands in for the Umeng push SDK (com.umeng.message), which no package registry serves: no push
// service is reached; receive(msg) hands a message to the registered handler as a push would.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Holds the handlers that the Application registers, one agent per application. */
public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context;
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
}
