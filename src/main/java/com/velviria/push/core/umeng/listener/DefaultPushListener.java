/*
 * Writes each raw message to the debug log after the prefix "push message:", and nothing more.
 */
package com.velviria.push.core.umeng.listener;

import android.content.Context;

import oms.mmc.util.DebugLog;

/**
 * 默认的推送监听：只记录日志
 */
public class DefaultPushListener implements PushListener {

    @Override
    public void onMessage(Context context, String message) {
        DebugLog.debug("push message:" + message);
    }
}
