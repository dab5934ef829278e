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
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return versionName == null ? "" : versionName;
    }
}
