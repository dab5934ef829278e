/*
 * Reads one string entry from the app's manifest meta-data and returns null on any failure.
 */
package oms.mmc.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's manifest meta-data.
 */
public class MetaDataUtil {

    /** The string value of the key, or null when there is none (or it is not a string). */
    public static String getString(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null for a value that is not a string, such as an integer
            // meta-data entry.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (Exception e) {
            return null;
        }
    }
}
