/*
 * Holds the process-wide application context and a main-thread Handler, both set by init, and
 * offers main-thread posting and a main-process check. init also initialises ScreenLockPrefs with
 * the same application context. getAppContext, post and postDelayed depend on init having run
 * first, because until then the context and handler are unset.
 */
package oms.mmc.push.lock.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.List;

/**
 * 锁屏SDK的系统工具：应用上下文、主线程、进程
 */
public class SystemUtil {

    private static Context appContext;
    private static Handler mainHandler;

    public static void init(Context context) {
        // The application context is kept rather than the given one so that a static field does
        // not hold an Activity.
        appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        ScreenLockPrefs.init(appContext);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getAppPackageName(Context context) {
        return context == null ? null : context.getPackageName();
    }

    /** Runs the task on the main thread. */
    public static void post(Runnable task) {
        mainHandler.post(task);
    }

    /** Runs the task on the main thread after the delay in ms. */
    public static void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    /** Whether this process is the app's main one (named after the package). */
    public static boolean isMainProcess(Context context) {
        // Running processes are matched by pid to find this process's name; a secondary process
        // such as "<package>:push" differs from the package name and gives false.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        // Reached when the list is null or this pid is absent, so an unknown state counts as not
        // the main process.
        return false;
    }
}
