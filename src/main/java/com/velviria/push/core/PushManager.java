/*
 * Keeps one shared PushManager holding the push message handler and a list of push listeners.
 * getInstance builds it lazily with double-checked locking, dispatchMessage forwards a raw message
 * to each listener in list order, and the Umeng handlers read the handler and the static channel
 * field when they dispatch actions.
 */
package com.velviria.push.core;

import android.content.Context;

import com.velviria.core.action.messagehandle.DefaultMessageHandler;
import com.velviria.core.action.messagehandle.MessageHandlerHolder;
import com.velviria.push.core.umeng.listener.DefaultPushListener;
import com.velviria.push.core.umeng.listener.PushListener;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    private com.velviria.core.action.messagehandle.MessageHandler messageHandler;
    private PushListener listener;
    private List<PushListener> listeners;

    /**
     * Zero-length array used purely as the monitor guarding instance creation.
     */
    private static final int[] LOCK = new int[0];
    /**
     * volatile:易变的，不稳定的
     */
    private volatile static PushManager instance;

    /**
     * Global and mutable; the handlers track events only when it is non-empty.
     */
    public static String channel = "";

    private PushManager() {
        messageHandler = new DefaultMessageHandler();
        listener = new DefaultPushListener();
        listeners = new ArrayList<>();
        listeners.add(listener);
    }

    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                // Rechecked under the lock so two threads that both saw null cannot each build an
                // instance.
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public void dispatchMessage(Context context, String message) {
        for (PushListener listener : listeners) {
            listener.onMessage(context, message);
        }
    }

    public void setMessageHandler(com.velviria.core.action.messagehandle.MessageHandler messageHandler) {
        // A null argument is ignored and the previous handler stays; otherwise the static holder
        // is updated too, so both refer to the same object.
        if (messageHandler != null) {
            this.messageHandler = messageHandler;
            MessageHandlerHolder.handler = messageHandler;
        }
    }

    public com.velviria.core.action.messagehandle.MessageHandler getMessageHandler() {
        return messageHandler;
    }

}
