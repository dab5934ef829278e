package oms.mmc.push.lock;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Lets lock-screen code reach a lock activity's bundle, window and activity, and close it or
 * trigger slide unlock, without knowing its class.
 */
public interface ScreenLockHost {

    /**
     * 获取锁屏Bundle数据
     */
    Bundle getLockBundle();

    /**
     * 滑动解锁
     */
    void onSlideUnlock();

    /**
     * 关闭锁屏
     */
    void finishLockScreen();

    Window getWindow();

    Activity getActivity();
}
