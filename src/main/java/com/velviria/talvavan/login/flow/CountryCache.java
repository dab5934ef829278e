package com.velviria.talvavan.login.flow;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录信息的本地存储：登录凭证与用户信息的 JSON
 */
public class CountryCache {

    private static final String PREFS = "talvavan_login";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_INFO = "user_info";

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

    /***
     * 清除登录凭证与用户信息
     */
    public static void clear(Context context) {
        prefs(context).edit().remove(KEY_TOKEN).remove(KEY_USER_INFO).apply();
    }
}
