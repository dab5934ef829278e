/*
 * Callback receiving a context and the message as a string.
 */
package com.velviria.push.core.umeng.listener;

import android.content.Context;

/**
 * 推送消息的监听
 */
public interface PushListener {

    void onMessage(Context context, String message);
}
