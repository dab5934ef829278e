/*
 * A single instance, created up front, holds the page and listener of the current WeChat payment.
 * register replaces any earlier pair. unregister drops both references, so the singleton no longer
 * keeps a finished page alive.
 */
package com.talvavan.pay.wechat;

import android.app.Activity;

/**
 * Holds the page and listener of the WeChat payment under way, until it is released.
 */
public class PayCore {
    private static final PayCore instance = new PayCore();

    private Activity activity;
    private PayEventListener listener;

    public static PayCore getInstance() {
        return instance;
    }

    public void register(Activity activity, PayEventListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void unregister() {
        activity = null;
        listener = null;
    }
}
