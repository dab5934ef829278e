/*
 * Says whether the device is online by asking SettingUtil.shouldLoadFromNetwork, with false as its
 * second argument.
 */
package oms.mmc.pay.network;

import android.content.Context;

import oms.mmc.util.SettingUtil;

/**
 * Whether the device is online.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return SettingUtil.shouldLoadFromNetwork(context, false);
    }
}
