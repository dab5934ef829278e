/*
 * Downloads a push card's image into the shared push-image folder and wraps the caller's callback,
 * so the repository row is updated before the caller hears anything. A failure marks the row as
 * not downloaded, and a success stores the save path and file name on it. The caller's callback is
 * optional and gets the same three events in the order the download manager reports them.
 */
package oms.mmc.push.lock.util;

import android.content.Context;

import oms.mmc.push.lock.data.store.ScreenLockPushInfoRepository;

/**
 * Downloads a stored card's image into the push-image folder and records the outcome on its row.
 */
public class PushEventUtil {

    /**
     * @param callback hears of the download too; may be null
     */
    public static void reportEvent(Context context, final String pushInfoId, String imageUrl, String importType,
                                   final ScreenLockDownloadManager.DownloadCallback callback) {
        // The file name comes from the id alone, so the same card always gets the same name, e.g.
        // id "42" gives "push_42".
        ScreenLockDownloadManager.download(context, imageUrl, importType, PushImageDir.getPushImageDir(),
                "push_" + pushInfoId, new ScreenLockDownloadManager.DownloadCallback() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // The row is written before the caller is told, so a callback that reads
                        // the repository already sees the failed status.
                        new ScreenLockPushInfoRepository().updateDownloadStatus(pushInfoId, false);
                        if (callback != null) {
                            callback.onError(errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(String savePath, String fileName) {
                        // A new repository is made for each event, and the row gets the path and
                        // name that the download manager reports.
                        new ScreenLockPushInfoRepository().markDownloaded(pushInfoId, savePath, fileName);
                        if (callback != null) {
                            callback.onSuccess(savePath, fileName);
                        }
                    }
                });
    }
}
