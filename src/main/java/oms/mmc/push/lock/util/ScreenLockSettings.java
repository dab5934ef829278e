/*
 * Reads server-side online config to decide screen lock behaviour, and keeps local flags and
 * timestamps through ScreenLockPrefs. getSettingsJson picks the config key by import type, and
 * each reader parses that JSON. When the type is unsupported or the value is absent or
 * unparseable, the readers use defaults: back key disabled, update limit not ignored, six days
 * between updates. shouldUpdateLocalNotify weighs these against the time stored by
 * recordLocalUpdateTime.
 */
package oms.mmc.push.lock.util;

import android.content.Context;

import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.util.OnlineConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台控制锁屏推荐
 */

public class ScreenLockSettings {

    /**
     * 标识从APP内部打开
     */
    public static void markOpenedFromApp() {
        // markOpenedFromApp and clearOpenAppFlag write the same key, true and false respectively.
        ScreenLockPrefs.putBoolean("property_is_screen_lock_open_app", true);
    }

    /**
     * 清除标识
     */
    public static void clearOpenAppFlag() {
        ScreenLockPrefs.putBoolean("property_is_screen_lock_open_app", false);
    }

    /**
     * 是否禁用后退键
     *
     * @return 是否禁用
     */
    public static boolean isBackKeyDisabled(ScreenLockConstants.ImportType importType, Context context) {
        String json = getSettingsJson(importType, context);
        if (json == null) {
            // No config for the type keeps the back key disabled. A parse failure or missing key
            // lands on the same true below.
            return true;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.getBoolean("back_key_disable");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Six days in milliseconds: 6 × 24 × 3600 × 1000 = 518,400,000. Each shouldUpdateLocalNotify
     * call that reaches the limit check overwrites it with the configured value.
     */
    private static long updateLimitMillis = 6L * 24L * 3600L * 1000L;

    /**
     * 本地提醒锁屏是否可以更新
     *
     * @param context     上下文
     * @return 是否可以更新
     */
    public static boolean shouldUpdateLocalNotify(Context context) {
        long now = System.currentTimeMillis();
        long lastDate = ScreenLockPrefs.getLong("property_local_notify_screen_lock_update_time", 0);
        // 0 is the read default, meaning no update was ever recorded, so the first check always
        // allows an update.
        if (lastDate == 0) {
            // 没有存储过时间
            return true;
        }
        // 忽略更新限制时直接返回true
        boolean isIgnore = isIgnoreUpdateLimit(ScreenLockConstants.ImportType.LocalNotify, context);
        if (!isIgnore) {
            // 读取配置的更新限制时间间隔
            updateLimitMillis = getUpdateLimitMillis(ScreenLockConstants.ImportType.LocalNotify, context);
            // Example: update_limit_time 3 gives a limit of 259,200,000 ms. A last update two days
            // ago gives a diff of 172,800,000, below the limit, so the result is false. A clock
            // set back before lastDate gives a negative diff, also false.
            long diff = now - lastDate;
            // 距上次更新时间达到限制时间间隔才返回true
            return diff >= updateLimitMillis;
        } else {
            return true;
        }
    }

    /**
     * 记录本地提醒锁屏的更新时间
     */
    public static void recordLocalUpdateTime() {
        // Call after a local notify lock update so the next shouldUpdateLocalNotify measures the
        // interval from now.
        ScreenLockPrefs.putLong("property_local_notify_screen_lock_update_time", System.currentTimeMillis());
    }

    /**
     * 是否忽略更新时间限制
     *
     * @param importType      配置的字段类型  是Push  还是 本地提示
     * @param context     上下文
     * @return 是否忽略
     */
    public static boolean isIgnoreUpdateLimit(ScreenLockConstants.ImportType importType, Context context) {
        String json = getSettingsJson(importType, context);
        if (json == null) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.getBoolean("is_ignore_update_limit");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 配置的更新限制时间间隔
     *
     * @param importType      配置的字段类型  是Push  还是 本地提示
     * @param context     上下文
     * @return 时间间隔（毫秒）
     */
    public static long getUpdateLimitMillis(ScreenLockConstants.ImportType importType, Context context) {
        String json = getSettingsJson(importType, context);
        int lockTime = 6;
        if (json == null) {
            // Without config the limit is six days, matching the field default above.
            return 6L * 24L * 3600L * 1000L;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            lockTime = jsonObject.getInt("update_limit_time");
        } catch (JSONException e) {
            e.printStackTrace();
            return 6L * 24L * 3600L * 1000L;
        }
        // lockTime * 24L promotes to long before multiplying, so large day counts don't overflow
        // int; 3 days gives 259,200,000 ms.
        return lockTime * 24L * 3600L * 1000L;
    }

    /**
     * 获取在线配置中的锁屏设置json
     *
     * @param importType      配置的字段类型  是Push  还是 本地提示
     * @param context     上下文
     * @return 配置的json，不支持的类型返回null
     */
    public static String getSettingsJson(ScreenLockConstants.ImportType importType, Context context) {
        // importType must be non-null since getType is called on it. A type that is neither push
        // nor local returns null, which every reader above treats as its default.
        if (ScreenLockConstants.ImportType.isPushType(importType.getType())) {
            return OnlineConfig.getInstance().getValue(context, "push_screen_lock_setting", "");
        } else if (ScreenLockConstants.ImportType.isLocalType(importType.getType())) {
            return OnlineConfig.getInstance().getValue(context, "local_notify_screen_lock_setting", "");
        }
        // 不支持的类型
        return null;
    }

    public static void onScreenLockEvent(Context context, String thirdUrl) {
    }

}
