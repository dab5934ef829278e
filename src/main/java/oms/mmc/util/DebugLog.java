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

    public static void debug(String msg) {
        log("DebugLog", msg);
    }

    public static void error(String msg, Throwable e) {
        if (isDebug) {
            Log.e("DebugLog", String.valueOf(msg), e);
        }
    }
}
