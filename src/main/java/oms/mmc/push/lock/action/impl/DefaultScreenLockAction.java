/*
 * Screen-lock action that inherits intent building and push handling from the base class and
 * launches DefaultScreenLockActivity.
 */
package oms.mmc.push.lock.action.impl;

import android.app.Activity;

import oms.mmc.push.lock.action.BaseScreenLockAction;
import oms.mmc.push.lock.ui.DefaultScreenLockActivity;

/**
 * 默认的锁屏Action类，使用 DefaultScreenLockActivity 展示
 */
public class DefaultScreenLockAction extends BaseScreenLockAction {

    @Override
    public Class<? extends Activity> getActivityClass() {
        return DefaultScreenLockActivity.class;
    }
}
