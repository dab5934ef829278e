/*
 * Hands a URL to other apps through an ACTION_VIEW intent and reports whether any app took it.
 */
package oms.mmc.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 把链接交给系统（浏览器、应用市场）打开
 */
public class IntentUtil {

    /**
     * @param chooser 是否让用户选择打开的应用
     * @return 是否有应用接手
     */
    public static boolean openUrl(Context context, String url, boolean chooser) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (chooser) {
            intent = Intent.createChooser(intent, null);
        }
        // Required when the context is an application context, which can start activities only in
        // a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 安装包链接交给浏览器下载
     */
    public static boolean openApkUrl(Context context, String url) {
        return openUrl(context, url, false);
    }

    /**
     * 打开应用市场中该应用的页面
     */
    public static void openMarket(Context context, String packageName) {
        // The result is discarded, so on a device without a store app nothing happens.
        openUrl(context, "market://details?id=" + packageName, false);
    }
}
