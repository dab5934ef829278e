/*
 * Keeps activities that callers push and pop, and lets any code find a live instance by its class.
 * The stack field is static and created on first push, so every caller shares it whether it goes
 * through getInstance or the static findActivity.
 */
package oms.mmc.push.lock.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 管理 整个App的界面栈的Util类
 * 用于查找App中某个界面的实例
 */
public class ActivityStack {

    private static Stack<Activity> activityStack;

    private ActivityStack() {
    }

    private static class InstanceHolder {
        private static final ActivityStack INSTANCE = new ActivityStack();
    }

    public static ActivityStack getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    public void popActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * Matches the exact runtime class, not subclasses. Stack iterates from the bottom, so the
     * earliest pushed match is returned, and null comes back when nothing matches or nothing was
     * pushed yet.
     */
    public static Activity findActivity(Class<?> cls) {
        Activity targetActivity = null;
        if (activityStack != null)
            for (Activity activity : activityStack) {
                if (activity.getClass().equals(cls)) {
                    targetActivity = activity;
                    break;
                }
            }
        return targetActivity;
    }

}
