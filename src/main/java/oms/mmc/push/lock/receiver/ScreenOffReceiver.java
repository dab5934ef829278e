/*
 * When the screen turns off, refreshes and fires local notifications, then, if a screen-lock
 * handler is set, shows the next eligible push over the lock screen. A record whose image file is
 * gone is not shown; it is set back to not downloaded and its insert broadcast is sent again.
 */
package oms.mmc.push.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import oms.mmc.push.lock.LocalNotifyScreenLockManager;
import oms.mmc.push.lock.ScreenLockSdk;
import oms.mmc.push.lock.action.ScreenLockAction;
import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.data.store.ScreenLockPushInfoRepository;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;
import oms.mmc.push.lock.util.ScreenLockBroadcasts;

/**
 * 屏幕关闭广播，用来触发本地通知并启动锁屏界面
 */
public class ScreenOffReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            //刷新本地通知
            ScreenLockSdk.refreshLocalNotifyConfig();
            //触发本地的通知
            LocalNotifyScreenLockManager.getInstance().triggerLocalNotify(context);
            //展示锁屏
            ScreenLockAction action = ScreenLockSdk.getInstance().getPushHandler();
            if (action != null) {
                ScreenLockPushInfoRepository repository = new ScreenLockPushInfoRepository();
                // Only reads; nothing is marked displayed here.
                ScreenLockPushInfoModel model = repository.getNextPushInfo();
                if (model == null) {
                    return;
                }
                File file = new File(model.getDownloadImageFileParentDirPath(), model.getDownloadImageFileName());
                if (!file.exists()) {// 图片没有下载完成不让界面显示
                    // 重置状态
                    model.setDownloadStatus(ScreenLockConstants.DownloadStatus.NoDownload.getDownloadStatus());
                    // The stored row, not just this copy, is reset to not downloaded. The insert
                    // broadcast is then resent with the same id, URL and import type.
                    repository.updateDownloadStatus(model.getPushInfoId(), false);
                    ScreenLockBroadcasts.sendInsertBroadcast(model.getPushInfoId(), model.getImageUrl(), model.getImportType());
                    return;
                }
                // The screen-off intent's extras are copied onto the lock intent.
                Intent lockIntent = action.buildIntent(context, intent);
                if (lockIntent != null) {
                    // NEW_TASK is required to start an Activity from a receiver's context.
                    // EXCLUDE_FROM_RECENTS keeps the lock screen out of the recent apps list.
                    lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(lockIntent);
                }
            }
        }
    }
}
