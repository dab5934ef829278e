/*
 * Keeps login state in one private SharedPreferences file: the token JSON, the user-info JSON, and
 * a country id saved together with the time it was obtained. Every accessor opens the file through
 * prefs. Every write uses apply, so later reads see the value at once while the disk write happens
 * in the background.
 */
package com.velviria.talvavan.login.flow;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录信息的本地存储：登录凭证与用户信息的 JSON，以及国家编号和取得的时间
 */
public class CountryCache {

    private static final String PREFS = "talvavan_login";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_COUNTRY_ID = "country_id";
    private static final String KEY_COUNTRY_TIME = "country_time";

    /**
     * Every method goes through here, so all keys live in the same file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveToken(Context context, String json) {
        prefs(context).edit().putString(KEY_TOKEN, json).apply();
    }

    public static String readToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    public static void saveUserInfo(Context context, String json) {
        prefs(context).edit().putString(KEY_USER_INFO, json).apply();
    }

    public static String readUserInfo(Context context) {
        return prefs(context).getString(KEY_USER_INFO, null);
    }

    /**
     * The id and the time are written in one edit, so they always change together.
     */
    public static void save(Context context, String countryId, long timeMillis) {
        prefs(context).edit().putString(KEY_COUNTRY_ID, countryId).putLong(KEY_COUNTRY_TIME, timeMillis).apply();
    }

    public static String getCountryId(Context context) {
        return prefs(context).getString(KEY_COUNTRY_ID, null);
    }

    /**
     * Returns 0 when no country was ever saved, which a caller can tell apart from any real time.
     */
    public static long getSaveTime(Context context) {
        return prefs(context).getLong(KEY_COUNTRY_TIME, 0);
    }

    /***
     * 清除登录凭证与用户信息（国家编号留着）
     */
    public static void clear(Context context) {
        // Only the two login keys are removed, so the country id and its time survive a logout.
        prefs(context).edit().remove(KEY_TOKEN).remove(KEY_USER_INFO).apply();
    }
}
