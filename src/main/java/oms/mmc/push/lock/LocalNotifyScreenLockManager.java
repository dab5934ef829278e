/*
 * Turns a screen-lock item from an online config value into a stored push-info entry of local
 * type, so that a lock screen can later show it. showLocalNotify reads the config, checks its
 * action code with isOpenUrlConfig, and hands it to showUrlScreenLock or showModuleScreenLock.
 * Each of those deletes the existing local entries before inserting the new one. dismissScreenLock
 * clears the local entries and closes an open lock activity whose bundle marks it as local. After
 * 600 ms it forces showLocalNotify to run again. The single instance lives in a holder class.
 */
package oms.mmc.push.lock;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velviria.core.action.messagehandle.BaseMessageHandler;
import com.velviria.core.action.messagehandle.ScreenLockCallback;
import com.velviria.core.action.model.BaseScreenLockInfo;
import com.velviria.core.action.model.GoMoudleWithScreenLockInfo;
import com.velviria.core.action.model.UrlWithScreenLockInfo;

import oms.mmc.util.DebugLog;
import oms.mmc.util.OnlineConfig;
import oms.mmc.push.lock.action.ScreenLockAction;
import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.data.store.ScreenLockPushInfoRepository;
import oms.mmc.push.lock.util.ActivityStack;
import oms.mmc.push.lock.util.ScreenLockSettings;
import oms.mmc.push.lock.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地通知的锁屏管理类
 */
public class LocalNotifyScreenLockManager implements ScreenLockCallback {

    private LocalNotifyScreenLockManager() {

    }

    /**
     * The holder class is loaded on the first call, so the instance is built lazily, and the JVM's
     * class initialisation guards the build against races.
     */
    public static LocalNotifyScreenLockManager getInstance() {
        return LocalNotifyManagerHolder.INSTANCE;
    }

    /**
     * Passes an empty default, so a missing key gives "" and callers treat it as no config.
     */
    public String getLocalNotifyConfig(Context context) {
        return OnlineConfig.getInstance().getValue(context, "local_notify_screen_lock_config", "");
    }

    public void onLocalNotifyConfigUpdate(Context context, String appKey) {
    }

    /**
     * 展示本地推送通知
     */
    public void showLocalNotify(Context context, boolean force) {
        // Without force, ScreenLockSettings decides whether it is time to update.
        // dismissScreenLock passes true to skip that check.
        if (!force && !ScreenLockSettings.shouldUpdateLocalNotify(context))
            return;

        String localNotifyConfig = getLocalNotifyConfig(context);
        // Returns before the update time is recorded, so an empty config does not delay the next
        // non-forced attempt.
        if (TextUtils.isEmpty(localNotifyConfig)) {
            return;
        }

        // The time is recorded before parsing, so it still counts when the chosen path later
        // stores nothing.
        ScreenLockSettings.recordLocalUpdateTime();
        // isOpenUrlConfig reads and parses the config a second time. Any result other than an
        // OpenUrl action code, including malformed JSON, takes the module path.
        if (isOpenUrlConfig(context)) {
            showUrlScreenLock(context, localNotifyConfig);
        } else {
            showModuleScreenLock(context, localNotifyConfig);
        }
    }

    /**
     * 非强制地触发本地配置的消息推送
     */
    public void triggerLocalNotify(Context context) {
        this.showLocalNotify(context, false);
    }

    /**
     * Returns false for an empty config, a config that fails JSON parsing, or an action code that
     * is not OpenUrl.
     */
    public boolean isOpenUrlConfig(Context context) {
        String localNotifyConfig = getLocalNotifyConfig(context);
        if (!TextUtils.isEmpty(localNotifyConfig)) {
            BaseScreenLockInfo baseScreenLockInfo = null;
            try {
                JSONObject jsonObject = new JSONObject(localNotifyConfig);
                baseScreenLockInfo = new BaseScreenLockInfo();
                BaseScreenLockInfo.parseAndAddScreenLockData(
                        baseScreenLockInfo,
                        jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure is turned into null so the method reports false instead of
                // throwing.
                baseScreenLockInfo = null;
            }
            if (baseScreenLockInfo == null) {
                return false;
            }
            return ScreenLockConstants.ActionCode.isOpenUrl(baseScreenLockInfo.actionCode);

        } else {
            return false;
        }
    }

    @Override
    public void showUrlScreenLock(Context context, String config) {
        // Removes every backslash before parsing, so an escaped string like {\"a\":1} becomes
        // {"a":1}. The stripped text is what gets stored.
        config = config.replace("\\", "");
        final ScreenLockPushInfoRepository pushInfoRepository = new ScreenLockPushInfoRepository();
        UrlWithScreenLockInfo urlWithScreenLockInfo = UrlWithScreenLockInfo.parseModuleData(config);
        if (urlWithScreenLockInfo != null) {
            // Both an image URL and a target URL are required. Otherwise nothing is deleted or
            // inserted, and any earlier local entry stays.
            if (urlWithScreenLockInfo.imageUrl != null
                    && urlWithScreenLockInfo.url != null) {
                // Deleting first means the new entry replaces earlier local entries instead of
                // sitting beside them.
                pushInfoRepository.deleteLocalInfos();
                pushInfoRepository.insertPushInfo(
                        urlWithScreenLockInfo.isOpen,
                        ScreenLockConstants.ImportType.LocalNotify,
                        ScreenLockConstants.ActionCode.OpenUrl.getCode(),
                        config,
                        urlWithScreenLockInfo.imageUrl);
            }
        }
    }

    @Override
    public void showModuleScreenLock(Context context, String config) {
        // resolveModule sees the config before the backslashes are removed. If it returns null,
        // nothing is stored.
        if (BaseMessageHandler.resolveModule(context, config) != null) {
            try {
                config = config.replace("\\", "");
                ScreenLockPushInfoRepository pushInfoRepository = new ScreenLockPushInfoRepository();

                GoMoudleWithScreenLockInfo moudleObj = GoMoudleWithScreenLockInfo.parseModuleData(config);
                if (moudleObj == null) {
                    return;
                }
                if (moudleObj.imageUrl != null
                        && moudleObj.moudleName != null) {
                    // As on the URL path, old local entries are cleared only once the new one is
                    // known to be complete.
                    pushInfoRepository.deleteLocalInfos();
                    pushInfoRepository.insertPushInfo(
                            moudleObj.isOpen,
                            ScreenLockConstants.ImportType.LocalNotify,
                            ScreenLockConstants.ActionCode.OpenInnerModule.getCode(),
                            config,
                            moudleObj.imageUrl
                    );
                }

            } catch (Exception e) {
                // Any exception from parsing or storage is logged and swallowed, leaving the
                // repository as it was.
                DebugLog.error(e.getMessage(), e);
            }
        }

    }

    @Override
    public void dismissScreenLock(Context context, String data) {
        // Stored local entries are removed before the lock screen is closed and before a fresh one
        // is scheduled.
        new ScreenLockPushInfoRepository().deleteLocalInfos();
        ScreenLockSdk.refreshLocalNotifyConfig();
        ScreenLockAction action = ScreenLockSdk.getInstance().getPushHandler();
        if (action != null) {
            Activity activity = ActivityStack.findActivity(action.getActivityClass());
            // Only a lock screen whose bundle has a local import type is closed. One showing a
            // push item stays open.
            if (activity != null && activity instanceof ScreenLockHost) {
                ScreenLockHost lockHost = (ScreenLockHost) activity;
                String importType = lockHost.getLockBundle().getString("bundle_key_push_info_import_type");
                if (ScreenLockConstants.ImportType.isLocalType(importType)) {
                    lockHost.finishLockScreen();
                }
            }
        }

        // After 600 ms the config is read again and stored with force, so the throttle check
        // cannot block it.
        SystemUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalNotifyScreenLockManager.this.showLocalNotify(context, true);
            }
        }, 600L);

    }

    private static final class LocalNotifyManagerHolder {
        private static final LocalNotifyScreenLockManager INSTANCE = new LocalNotifyScreenLockManager();
    }
}
