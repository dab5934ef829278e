/*
 * Contract for opening a url or a module; it extends ScreenLockCallback, so every handler,
 * BaseMessageHandler included, also takes the screen-lock callbacks.
 */
package com.velviria.core.action.messagehandle;

import android.content.Context;

/**
 * 消息处理接口：打开网址、打开模块，以及锁屏卡片的回调
 */
public interface MessageHandler extends ScreenLockCallback {

    void openUrl(Context context, String url);

    /**
     * @param actionContent the module json, naming the module under "moudleName"
     */
    void openModule(Context context, String actionContent);
}
