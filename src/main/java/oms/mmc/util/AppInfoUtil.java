/*
 * Reads the app's own version name and label, and looks up other installed packages, returning an
 * empty string or null instead of throwing on failure.
 */
package oms.mmc.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 应用信息
 */
public class AppInfoUtil {

    /**
     * @return 版本名，取不到时为空串
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            // Flag 0 asks for basic package info only; a failure is printed and leaves the empty
            // default.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return versionName == null ? "" : versionName;
    }

    /**
     * @return 应用名（清单中的 label）
     */
    public static String getAppName(Context context) {
        // String.valueOf turns the possibly styled CharSequence label into plain text.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * @return 已安装应用的信息，未安装时为 null
     */
    public static PackageInfo getAppInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception ex) {
            return null;
        }
    }
}
