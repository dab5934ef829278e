/*
 * Wraps one SharedPreferences file for screen lock state. init stores the application context and
 * may rename the file, and it must run before any read or write because getPrefs reads that stored
 * context. Each put opens an editor, writes one value and saves it through commitEditor.
 */
package oms.mmc.push.lock.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * 锁屏配置的SharedPreferences工具
 */
public class ScreenLockPrefs {


    private static Context appContext;

    private static String prefName = "screen_lock.config";

    private static boolean applySupported = false;

    public static SharedPreferences getPrefs() {
        // MODE_MULTI_PROCESS makes the file be checked on disk for changes even when already
        // loaded in this process.
        return getAppContext()
                .getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
    }


    public static void init(Context context) {
        init(context,null);
    }

    public static void init(Context context,String prefName) {
        appContext = context.getApplicationContext();
        // A null name keeps the current name, so init(context) leaves any name an earlier init
        // set.
        if(prefName != null){
            ScreenLockPrefs.prefName = prefName;
        }

    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void commitEditor(SharedPreferences.Editor editor) {
        // apply writes to disk in the background and returns at once, while commit blocks. The
        // static block sets the flag for API level 9 and above.
        if (applySupported) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        commitEditor(editor);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        commitEditor(editor);
    }

    private static Context getAppContext() {
        return appContext;
    }

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            applySupported = true;
        }
    }

    public static long getLong(String key, long defValue) {

        return getPrefs().getLong(key, defValue);
    }

}
