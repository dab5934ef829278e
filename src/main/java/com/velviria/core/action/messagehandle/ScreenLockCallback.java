/*
 * Three callbacks, each given a context and a string; BaseMessageHandler implements all of them as
 * no-ops.
 */
package com.velviria.core.action.messagehandle;

import android.content.Context;

/**
 * 锁屏消息的回调：保存url或模块的锁屏卡片，或撤下本地提醒的卡片
 */
public interface ScreenLockCallback {

    void showUrlScreenLock(Context context, String config);

    void showModuleScreenLock(Context context, String config);

    void dismissScreenLock(Context context, String data);
}
