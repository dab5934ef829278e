/*
 * Gives a device identifier: the system's ANDROID_ID when it is non-empty, otherwise a random id
 * made on first use and kept under "udid" in its own preferences file.
 */
package oms.mmc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识
 */
public class UdidUtil {

    private static final String PREFS = "oms_mmc_udid";

    /**
     * The system's ANDROID_ID, or else a random id made once and kept in the app's preferences.
     */
    public static synchronized String getUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // The method is synchronized, so two first calls cannot each create and store a different
        // fallback id.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString("udid", null);
        if (TextUtils.isEmpty(id)) {
            // A UUID without dashes is 32 hex characters, and it is kept until the app's data is
            // cleared.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("udid", id).apply();
        }
        return id;
    }

    /** The device id sent with orders: the same as getUdid. */
    public static String getDeviceId(Context context) {
        return getUdid(context);
    }

    /**
     * True for both null and "".
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
