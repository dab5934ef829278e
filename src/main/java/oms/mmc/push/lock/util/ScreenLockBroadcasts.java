/*
 * Sends and registers the two screen lock broadcasts: unlock and push insertion. Each sent intent
 * is stamped with the import type and the sending app's package name. Each register method
 * attaches a fresh receiver on the application context for the matching action string, so the send
 * and register strings must stay identical. Callers keep the returned receiver to unregister it
 * later.
 */
package oms.mmc.push.lock.util;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import oms.mmc.push.lock.receiver.PayChannelReceiver;
import oms.mmc.push.lock.receiver.PushInsertReceiver;

/**
 * 锁屏可用的Broadcast
 * <p>
 * 1.插入锁屏Push数据的广播 {@link PushInsertReceiver}
 * <p>
 * 2.解锁广播 {@link PayChannelReceiver}
 */
public class ScreenLockBroadcasts {

    /**
     * 发送解锁广播
     *
     * @param pushType 解锁的Push数据Push标识(Push/本地提醒)
     * @param extras   解锁携带的数据
     */
    public static void sendUnlockBroadcast(String pushType, Bundle extras) {
        Intent sendIntent = new Intent();
        sendIntent.setAction("action_screen_lock_unlock");
        // Extras are copied before the fixed keys are put. If extras already hold the import type
        // or package name keys, the values below replace them.
        if (extras != null) {
            sendIntent.putExtras(extras);
        }
        sendIntent.putExtra("bundle_key_push_info_import_type", pushType);
        sendIntent.putExtra("bundle_key_push_package_name",
                SystemUtil.getAppPackageName(SystemUtil.getAppContext()));
        // The intent names an action but no component or package, so any receiver registered for
        // "action_screen_lock_unlock" can receive it.
        SystemUtil.getAppContext().sendBroadcast(sendIntent);
    }

    /**
     * 注册解锁的广播接收器
     */
    public static PayChannelReceiver registerUnlockReceiver() {
        IntentFilter unlockIntentFilter = new IntentFilter();
        unlockIntentFilter.addAction("action_screen_lock_unlock");
        PayChannelReceiver payChannelReceiver = new PayChannelReceiver();
        SystemUtil.getAppContext().registerReceiver(payChannelReceiver, unlockIntentFilter);
        return payChannelReceiver;
    }

    /**
     * 发送新锁屏数据插入
     *
     * @param pushId        pushId
     * @param imageUrl      图片地址
     * @param importType       锁屏Push的导入类型
     */
    public static void sendInsertBroadcast(String pushId, String imageUrl, String importType) {
        Intent sendIntent = new Intent();
        sendIntent.setAction("action_insert_screen_push");
        sendIntent.putExtra("bundle_key_push_info_id", pushId);
        sendIntent.putExtra("bundle_key_push_info_image_url", imageUrl);
        sendIntent.putExtra("bundle_key_push_info_import_type", importType);
        // Only the id, the raw image URL and the type travel in the intent; receivers get the URL,
        // not a downloaded file.
        sendIntent.putExtra("bundle_key_push_package_name", SystemUtil.getAppPackageName(SystemUtil.getAppContext()));
        SystemUtil.getAppContext().sendBroadcast(sendIntent);
    }

    /**
     * 注册Push插入数据的广播接收器
     */
    public static PushInsertReceiver registerInsertReceiver() {
        IntentFilter insertIntentFilter = new IntentFilter();
        insertIntentFilter.addAction("action_insert_screen_push");
        PushInsertReceiver pushInsertReceiver = new PushInsertReceiver();
        SystemUtil.getAppContext().registerReceiver(pushInsertReceiver, insertIntentFilter);
        return pushInsertReceiver;
    }

}
