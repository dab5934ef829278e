/*
 * Decides whether to load from the network by checking the active connection, and can require that
 * connection to be Wi-Fi.
 */
package oms.mmc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 加载方式的判断
 */
public class SettingUtil {

    /**
     * @param wifiOnly 只有连着 Wi-Fi 才算
     * @return 有可用网络时为 true，否则应先用缓存
     */
    public static boolean shouldLoadFromNetwork(Context context, boolean wifiOnly) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing connectivity service, no active network, or a network not yet connected all
        // give false.
        if (info == null || !info.isConnected()) {
            return false;
        }
        // With wifiOnly true, a connected mobile network gives false.
        return !wifiOnly || info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
