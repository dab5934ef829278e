/*
 * Receives a broadcast carrying a push record's id, image URL, import type and package name. It
 * checks that the broadcast targets this app, then hands the id, URL and import type to
 * PushEventUtil.reportEvent, with a callback that logs download start, error and success.
 */
package oms.mmc.push.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import oms.mmc.util.DebugLog;
import oms.mmc.push.lock.util.PushEventUtil;
import oms.mmc.push.lock.util.ScreenLockDownloadManager;
import oms.mmc.push.lock.util.SystemUtil;

/**
 * 接收PUSH生成的数据
 */
public class PushInsertReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // These extra keys must match the ones the sender writes, and a missing extra reads as
            // null.
            String pushInfoId = intent.getStringExtra("bundle_key_push_info_id");
            String imageUrl = intent.getStringExtra("bundle_key_push_info_image_url");
            String importType = intent.getStringExtra("bundle_key_push_info_import_type");
            String packageNameFromLockPush = intent.getStringExtra("bundle_key_push_package_name");
            String packageName = SystemUtil.getAppPackageName(SystemUtil.getAppContext());
            try {
                // Broadcasts without a package name, or for another package, stop here, so only
                // this app's records are reported.
                if (TextUtils.isEmpty(packageNameFromLockPush)) {
                    return;
                }
                if (!packageNameFromLockPush.equals(packageName)) {
                    return;
                }
            } catch (Exception ex) {
                // Any exception during the check also drops the broadcast.
                ex.printStackTrace();
                return;
            }
            PushEventUtil.reportEvent(context, pushInfoId, imageUrl, importType, new ScreenLockDownloadManager.DownloadCallbackAdapter() {
                @Override
                public void onStart() {
                    // Each override calls super first so the adapter's own handling still runs,
                    // and then only adds a debug log.
                    super.onStart();
                    DebugLog.d("ScreenPushInsertReceiver <onDownloadStart> 开始下载Push图片... ");
                }

                @Override
                public void onError(String errorMsg) {
                    super.onError(errorMsg);
                    DebugLog.d("ScreenPushInsertReceiver <onDownloadError> 下载Push图片失败... ErrorMsg" + errorMsg);
                }

                @Override
                public void onSuccess(String downloadFileParentDirPath, String downloadFileName) {
                    super.onSuccess(downloadFileParentDirPath, downloadFileName);
                    DebugLog.d("ScreenPushInsertReceiver <onDownloadComplete> 下载Push图片成功... 下载路径 "+ downloadFileParentDirPath + " fileName "+ downloadFileName);
                }
            });

        }


    }
}
