package oms.mmc.util;

import android.util.Log;

/**
 * 调试日志：只在 isDebug 打开时写入 logcat
 */
public class DebugLog {

    public static boolean isDebug = false;

    public static void log(Object tag, String msg) {
        if (isDebug) {
            Log.d(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void d(Object tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void print(String msg) {
        log("DebugLog", msg);
    }

    public static void print(String tag, String msg) {
        log(tag, msg);
    }

    public static void warn(String msg) {
        if (isDebug) {
            Log.w("DebugLog", String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg, Throwable e) {
        e("DebugLog", msg, e);
    }

    public static void e(String tag, String msg, Throwable e) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg), e);
        }
    }
}
