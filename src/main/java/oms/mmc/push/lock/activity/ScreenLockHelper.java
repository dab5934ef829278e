/*
 * Helps a screen-lock host window: it sets full-screen and show-over-keyguard flags, wraps the
 * content in a swipe-to-close layout, pulls the next push record to show, and closes without
 * animation. initSwipeBack must run before getSwipeLayout, setEdgeTrackingMode or attachSwipeBack,
 * because each of them reads the swipe helper that initSwipeBack creates. popPushInfo both reads
 * and marks the record, so each call consumes one record.
 */
package oms.mmc.push.lock.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import oms.mmc.push.lock.ScreenLockHost;
import oms.mmc.push.lock.data.store.ScreenLockPushInfoRepository;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;
import oms.mmc.push.lock.util.ScreenLockSwipeHelper;
import oms.mmc.push.lock.view.ScreenLockSwipeBackLayout;

/**
 * 锁屏界面的辅助类：窗口设置、滑动关闭、取出待展示的推送信息
 */
public class ScreenLockHelper {

    private ScreenLockHost activity;
    private ScreenLockSwipeBackLayout swipeLayout;
    private ScreenLockSwipeHelper swipeHelper;

    public ScreenLockHelper(ScreenLockHost activity) {
        this.activity = activity;
    }

    /**
     * 获取Activity
     *
     * @return ScreenLockHost
     */
    public ScreenLockHost getActivity() {
        return activity;
    }

    /**
     * Needs initSwipeBack to have run, since the swipe layout comes from the helper it creates.
     */
    public void setEdgeTrackingMode(int mode) {
        // 只接受 1、2、8、11，其余按 1 处理
        if (mode == 1 ||
                mode == 2 ||
                mode == 8 ||
                mode == 11) {
            getSwipeLayout().setEdgeTrackingEnabled(mode);
        } else {
            getSwipeLayout().setEdgeTrackingEnabled(1);
        }
    }

    /**
     * 设置沉浸式，全屏显示，不显示状态栏
     */
    public void enableFullScreen() {
        Window window = getActivity().getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 设置显示到锁屏上面
     */
    public void enableShowWhenLocked() {
        Window window = getActivity().getWindow();
        // FLAG_SHOW_WHEN_LOCKED lets the window draw above the keyguard, and FLAG_DISMISS_KEYGUARD
        // drops a non-secure keyguard when the window shows.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    //========================初始化滑动关闭

    /**
     * 启用滑动布局
     */
    public void initSwipeBack() {
        swipeHelper = new ScreenLockSwipeHelper(getActivity());
        swipeHelper.setupSwipeBack();
        swipeLayout = getSwipeLayout();
    }

    public ScreenLockSwipeBackLayout getSwipeLayout() {
        return swipeHelper.getSwipeBackLayout();
    }

    /**
     * 把窗口的内容放进滑动布局
     */
    public void attachSwipeBack() {
        swipeHelper.attachToActivity();
    }

    /**
     * 取出下一条待展示的推送信息，并标记为已展示
     *
     * @return 推送信息，没有则返回 null
     */
    public ScreenLockPushInfoModel popPushInfo() {
        ScreenLockPushInfoRepository repository = new ScreenLockPushInfoRepository();
        ScreenLockPushInfoModel screenLockInfoModel = repository.getNextPushInfo();
        if (screenLockInfoModel != null) {
            // Marks the record displayed right away, so the next call returns a different record.
            // When the push id is empty the row id is used, which still matches because
            // insertPushInfo stores the row id as the push id.
            repository.markDisplayed(!TextUtils.isEmpty(screenLockInfoModel.getPushInfoId()) ? screenLockInfoModel.getPushInfoId() : String.valueOf(screenLockInfoModel.getRowId()));
            return screenLockInfoModel;
        }
        return null;
    }

    /**
     * 结束当前Activity， 并且不要动画
     */
    public void finishActivity() {
        // Hosts that are not an Activity are left open.
        if (getActivity() instanceof Activity) {
            Activity pActivity = (Activity) getActivity();
            if (!pActivity.isFinishing()) {
                pActivity.finish();
                // Called after finish so the closing transition has no animation. The isFinishing
                // check avoids finishing twice.
                pActivity.overridePendingTransition(0, 0);
            }
        }
    }
}
