/*
 * Contract for a screen-lock handler: which Activity to show, how to build its launch intent, and
 * how to act on a chosen push.
 */
package oms.mmc.push.lock.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import oms.mmc.push.lock.model.ScreenLockPushInfoModel;

/**
 * 锁屏的处理类，用来处理锁屏的事件
 */
public interface ScreenLockAction {

    Intent buildIntent(Context context, Intent intent);

    Class<? extends Activity> getActivityClass();

    void handlePush(Context context, ScreenLockPushInfoModel screenLockInfoModel);
}
