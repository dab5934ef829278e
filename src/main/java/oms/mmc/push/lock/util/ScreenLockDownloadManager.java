/*
 * Downloads a push image with OkGo into a given directory and file name, reporting progress to an
 * optional DownloadCallback and to ScreenLockMobEventUtil. The start notification is queued
 * through SystemUtil.post while the request begins at once. On completion, results are dropped if
 * the tagged context is dead. Otherwise the directory and returned file are checked before success
 * is reported with the directory path and file name, which callers join into the full path.
 */
package oms.mmc.push.lock.util;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.talvavan.pay.PayManager;

import java.io.File;

import oms.mmc.util.DebugLog;

public class ScreenLockDownloadManager {

    /**
     * onStart comes from the posted runnable. onError comes only for a missing directory or a
     * failed request. onSuccess receives the directory path and the file name, not a joined file
     * path.
     */
    public interface DownloadCallback {
        void onStart();

        void onError(String errorMsg);

        void onSuccess(String savePath, String fileName);
    }

    /**
     * Empty implementations so callers override only the callbacks they need.
     */
    public static class DownloadCallbackAdapter implements DownloadCallback {
        @Override
        public void onStart() {
        }

        @Override
        public void onError(String errorMsg) {
        }

        @Override
        public void onSuccess(String savePath, String fileName) {
        }
    }

    public static void initialize(Context context) {
    }

    /**
     * @param imageUrl          图片下载url
     * @param importType           锁屏重要消息Push类型 - 本地or远程
     * @param savePath          保存的文件夹路径
     * @param fileName          保存文件的名字
     * @param downloadCallback  网络请求回调
     */
    public static void download(final Context context, final String imageUrl, final String importType,final String savePath, final String fileName, final DownloadCallback downloadCallback) {
        // The start callback, the request event and the log line run inside the posted Runnable.
        // The request below is started without waiting for it, so this method sets no order
        // between onStart and the network call.
        SystemUtil.post(new Runnable() {
            @Override
            public void run() {
                if (downloadCallback != null) {
                    downloadCallback.onStart();
                }

                // 发送MobEvent 请求下载锁屏Push图片
                ScreenLockMobEventUtil.sendMobEvent(
                        ScreenLockMobEventUtil.MobEvent.DOWNLOAD_PUSH_IMAGE_REQUEST,
                        ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType));

                DebugLog.d("ScreenLockDownloadManager onDownloadStart ---> imageUrl ::: " + imageUrl + " savePath ::: " + savePath + "fileName ::: " + fileName);
            }
        });
        // savePath names a directory. FileCallback writes the body to savePath/fileName, and this
        // directory object is what onSuccess later tests.
        final File file = new File(savePath);
        OkGo.<File>get(imageUrl) // 请求方式和请求url
                .tag(context) // 请求的 tag, 主要用于取消对应的请求
                .execute(new FileCallback(file.getAbsolutePath(), fileName) { // 文件下载时，可以指定下载的文件目录和文件名
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        // When PayManager.isActivityDead reports the context as dead, the result
                        // is dropped with no callback and no event.
                        if (PayManager.isActivityDead(context)) {
                            return;
                        }
                        File realFile = response.body();
                        // Tests the directory, not the downloaded file. If the directory is absent
                        // after the download, the callback gets onError and the directory error
                        // event is sent.
                        if (!file.exists()) {
                            // 创建文件夹失败
                            if (downloadCallback != null) {
                                downloadCallback.onError("创建文件夹失败");
                            }

                            // 发送MobEvent 锁屏Push图片 下载 创建文件夹 异常
                            ScreenLockMobEventUtil.sendMobEvent(
                                    ScreenLockMobEventUtil.MobEvent.DOWNLOAD_PUSH_IMAGE_ERROR_CAN_NOT_CREATE_DIRECTORY,
                                    ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType));

                            DebugLog.d("ScreenLockDownloadManager onDownloadError ---> 创建文件夹失败");
                            return;
                        }

                        // 成功,拿到下载图片的文件路径
                        if (realFile != null) {
                            // 做文件路径检测
                            if (realFile.getAbsoluteFile().exists()) {
                                // The directory path is reported, not the file path, so the caller
                                // rebuilds the image location as new File(savePath, fileName).
                                String downloadImageFilePath = file.getAbsolutePath();
                                // 发送MobEvent 下载锁屏Push图片 下载 成功
                                ScreenLockMobEventUtil.sendMobEvent(
                                        ScreenLockMobEventUtil.MobEvent.DOWNLOAD_PUSH_IMAGE_SUCCESS,
                                        ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType));
                                if (downloadCallback != null) {
                                    downloadCallback.onSuccess(downloadImageFilePath, fileName);
                                }
                            } else {
                                // 发送MobEvent 下载锁屏Push图片 下载 创建文件 异常
                                ScreenLockMobEventUtil.sendMobEvent(
                                        ScreenLockMobEventUtil.MobEvent.DOWNLOAD_PUSH_IMAGE_ERROR_CAN_NOT_CREATE_DIRECTORY,
                                        ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType));
                                DebugLog.d("ScreenLockDownloadManager onDownloadError ---> imageUrl ::: " + imageUrl + "下载失败，下载的文件不存在");
                            }
                        } else {
                            // 下载失败，返回的文件数据为null
                            // 发送MobEvent 下载锁屏Push图片 下载 创建文件 异常
                            ScreenLockMobEventUtil.sendMobEvent(
                                    ScreenLockMobEventUtil.MobEvent.DOWNLOAD_PUSH_IMAGE_ERROR_CAN_NOT_CREATE_DIRECTORY,
                                    ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType));
                            DebugLog.d("ScreenLockDownloadManager onDownloadError ---> imageUrl ::: " + imageUrl + "下载失败，下载的文件不存在");
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        // Request failures pass the same dead-context guard, then get the generic
                        // "下载失败" message and the network error event.
                        if (PayManager.isActivityDead(context)) {
                            return;
                        }

                        if (downloadCallback != null) {
                            downloadCallback.onError("下载失败");
                        }

                        // 发送MobEvent 锁屏Push图片 下载 网络 异常
                        ScreenLockMobEventUtil.sendMobEvent(
                                ScreenLockMobEventUtil.MobEvent.DOWNLOAD_PUSH_IMAGE_ERROR_NETWORK_ERROR,
                                ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType));
                        DebugLog.d("ScreenLockDownloadManager onDownloadError ---> imageUrl ::: " + imageUrl + " ErrorMsg ::: ");
                    }
                });
    }
}
