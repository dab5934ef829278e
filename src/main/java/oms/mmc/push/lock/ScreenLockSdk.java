/*
 * Sets up the lock-screen SDK. init keeps the application and its context in static fields, and
 * initSdk then sets the push handler, database, repository, downloader, receivers and settings. It
 * also registers a lifecycle observer, schedules the first local notification and starts
 * LockScreenService. getInstance throws until init has set the context, so every instance call
 * depends on init running first. In the main process only, resendPushInfos re-reports stored push
 * infos that are not yet downloaded.
 */
package oms.mmc.push.lock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import oms.mmc.push.lock.action.ActivityClassProvider;
import oms.mmc.push.lock.action.ScreenLockAction;
import oms.mmc.push.lock.action.impl.DefaultScreenLockAction;
import oms.mmc.push.lock.callback.SimpleActivityLifecycleCallbacks;
import oms.mmc.push.lock.data.store.ScreenLockPushInfoRepository;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;
import oms.mmc.push.lock.service.LockScreenService;
import oms.mmc.push.lock.util.PushEventUtil;
import oms.mmc.push.lock.util.ScreenLockBroadcasts;
import oms.mmc.push.lock.util.ScreenLockDbManager;
import oms.mmc.push.lock.util.ScreenLockDownloadManager;
import oms.mmc.push.lock.util.ScreenLockSettings;
import oms.mmc.push.lock.util.SystemUtil;

public class ScreenLockSdk {
    /**
     * Set only in init, after validation. getInstance uses it as the sign that init has run.
     */
    private static Context appContext;
    private static Application application;
    /**
     * Passed to ScreenLockSettings.onScreenLockEvent and to the manager's config-update hook.
     */
    private static String appKey;
    /**
     * Never null after initSdk, because a null argument is replaced by DefaultScreenLockAction.
     */
    private ScreenLockAction pushHandler;

    private ScreenLockSdk() {
    }

    public static ScreenLockSdk getInstance() {
        if (appContext == null) {
            // The message asks the caller to call init first.
            throw new NullPointerException("请先调用Init初始化方法进行初始化");
        }
        return ScreenLockSdkHolder.INSTANCE;
    }

    /**
     * 获取ApplicationContext
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * 获取Application
     */
    public static Application getApplication() {
        return application;
    }

    /**
     * 刷新本地通知配置
     */
    public static void refreshLocalNotifyConfig() {
        LocalNotifyScreenLockManager.getInstance().onLocalNotifyConfigUpdate(getContext(), appKey);
    }

    /**
     * 逐条重新处理已保存的推送信息
     */
    public static void resendPushInfos() {
        final ScreenLockPushInfoRepository pushInfoRepository = new ScreenLockPushInfoRepository();
        // For each stored model the id, image URL and import type are reported, with null as the
        // last argument. A null or empty list reports nothing.
        final List<ScreenLockPushInfoModel> infoModels = pushInfoRepository.listNotDownloaded();
        if (infoModels != null && infoModels.size() > 0) {
            for (ScreenLockPushInfoModel model : infoModels) {
                PushEventUtil.reportEvent(SystemUtil.getAppContext(),
                        model.getPushInfoId(),
                        model.getImageUrl(),
                        model.getImportType(),
                        null);
            }
        }
    }

    /**
     * 初始化锁屏SDK
     */
    public static ScreenLockSdk init(Application application, ScreenLockAction pushHandler, final ActivityClassProvider activityClassProvider, String lockKey) {
        appKey = lockKey;
        if (application == null) {
            throw new IllegalArgumentException("init 方法传入的Application不能为null喔");
        }

        if (activityClassProvider == null) {
            throw new IllegalArgumentException("init 方法传入的IActivityObserver不能为null喔");
        }

        ScreenLockSdk.application = application;
        // Assigned only after both checks pass, so a rejected first init leaves getInstance
        // throwing.
        appContext = application.getApplicationContext();

        final ScreenLockSdk sdk = ScreenLockSdk.getInstance();
        sdk.initSdk(pushHandler, activityClassProvider);
        return sdk;
    }

    /**
     * Clears the open-app flag when an activity of exactly the provider's class is destroyed.
     * Subclasses do not match the == test. The class is fetched on each call, and a null class
     * skips the check.
     */
    private void registerActivityObserver(final ActivityClassProvider provider) {
        getApplication().registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == null) return;
                Class activityClass = provider.getActivityClass();
                if (activityClass == null) return;

                if (activity.getClass() == activityClass) {
                    ScreenLockSettings.clearOpenAppFlag();
                }
            }
        });
    }

    public void setPushHandler(ScreenLockAction pushHandler) {
        this.pushHandler = pushHandler;
    }

    protected void initSdk(ScreenLockAction pushHandler, final ActivityClassProvider activityClassProvider) {
        final Context appContext = getContext();
        // Runs first, because later steps call SystemUtil.postDelayed and isMainProcess.
        SystemUtil.init(appContext);

        if (pushHandler == null) {
            // getInstance returns this same holder instance, so this sets the handler on the SDK
            // being initialised.
            ScreenLockSdk.getInstance().setPushHandler(new DefaultScreenLockAction());
        } else {
            ScreenLockSdk.getInstance().setPushHandler(pushHandler);
        }

        ScreenLockDbManager.init(appContext);
        final ScreenLockPushInfoRepository pushInfoRepository = new ScreenLockPushInfoRepository();
        pushInfoRepository.prepare(appContext);
        ScreenLockDownloadManager.initialize(appContext);
        ScreenLockBroadcasts.registerInsertReceiver();
        ScreenLockSettings.onScreenLockEvent(getContext(), appKey);
        registerActivityObserver(activityClassProvider);

        ScreenLockBroadcasts.registerUnlockReceiver();
        // Calls the manager's onLocalNotifyConfigUpdate with the stored appKey.
        refreshLocalNotifyConfig();

        // After 600 ms a non-forced trigger runs, so ScreenLockSettings may still skip it.
        SystemUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalNotifyScreenLockManager.getInstance().triggerLocalNotify(getContext());
            }
        }, 600L);

        // Only the main process re-reports, but the service is started in every process that runs
        // init.
        if (SystemUtil.isMainProcess(getContext())) {
            resendPushInfos();
        }
        startLockScreenService();

    }

    public ScreenLockAction getPushHandler() {
        return pushHandler;
    }

    public void startLockScreenService() {
        Intent intent = new Intent(getContext(), LockScreenService.class);
        // Any exception from startService is swallowed, for example the IllegalStateException that
        // Android throws for some background starts.
        try {
            getContext().startService(intent);
        } catch (Exception e) {

        }
    }

    private static final class ScreenLockSdkHolder {
        /**
         * Created when ScreenLockSdkHolder is first touched, which happens on the first
         * getInstance call that passes the context check.
         */
        private static final ScreenLockSdk INSTANCE;

        static {
            INSTANCE = new ScreenLockSdk();
        }
    }
}
