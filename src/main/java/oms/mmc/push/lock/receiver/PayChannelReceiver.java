/*
 * Handles a broadcast that carries a package name and an import type. When the package name
 * matches the running app's, it calls ScreenLockSettings.markOpenedFromApp, sets the payment
 * source prefix from the import type's prefix, and then sets up the payment channel.
 */
package oms.mmc.push.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvavan.pay.model.PayParams;

import oms.mmc.push.lock.util.ScreenLockMobEventUtil;
import oms.mmc.push.lock.util.ScreenLockSettings;
import oms.mmc.push.lock.util.SystemUtil;

/**
 * 用来监听支付渠道
 */
public class PayChannelReceiver extends BroadcastReceiver {

    /**
     * 注册支付
     */
    private void initPayChannel() {
        // The channel is set only when the payment Activity class can be loaded. Otherwise the
        // exception is printed and nothing changes.
        try {
            Class.forName("com.talvavan.pay.PayActivity");
            PayParams.setChannelName("");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String importType = intent.getStringExtra("bundle_key_push_info_import_type");

        String appPackageName = SystemUtil.getAppPackageName(SystemUtil.getAppContext());

        String appPackageNameFromLockPush = intent.getStringExtra("bundle_key_push_package_name");

        // The match ignores case. An empty package name for this app, or a missing extra, skips
        // everything.
        if (!TextUtils.isEmpty(appPackageName) && appPackageName.equalsIgnoreCase(appPackageNameFromLockPush)) {

            ScreenLockSettings.markOpenedFromApp();
            oms.mmc.pay.util.PaySourceUtil.setSourcePrefix(ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType).getTypePrefix() + "");
            // 初始化支付
            initPayChannel();
        }

    }

}
