/*
 * Shared base for screen-lock actions: it builds the launch intent for the subclass's Activity and
 * routes a chosen push by its action code. Subclasses only supply getActivityClass, while
 * buildIntent and handlePush stay common to all of them.
 */
package oms.mmc.push.lock.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velviria.core.action.model.UrlWithScreenLockInfo;
import com.velviria.push.core.PushManager;

import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.model.ScreenLockPushInfoModel;
import oms.mmc.push.lock.util.ScreenLockMobEventUtil;

/**
 * 锁屏的一个公用的Action类，根据不同的Action 做出不同的处理
 */
public abstract class BaseScreenLockAction implements ScreenLockAction {

    @Override
    public Intent buildIntent(Context context, Intent intent) {
        // Copies the extras of the incoming intent onto a new intent aimed at the subclass's
        // Activity. A null extras bundle leaves the new intent without extras.
        return createIntent(context, getActivityClass(), intent.getExtras());
    }

    public Intent createIntent(Context context, Class activityClazz, Bundle extras) {
        Intent intent = new Intent(context, activityClazz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    @Override
    public void handlePush(Context context, ScreenLockPushInfoModel screenLockPushInfoModel) {
        // Code 111 parses the content as URL info and opens its url. Code 112 hands the raw
        // content to openModule. Any other code does nothing.
        String code = screenLockPushInfoModel.getAction();
        if (ScreenLockConstants.ActionCode.isOpenUrl(code)) {
            String importDataInfo = screenLockPushInfoModel.getActionContent();
            UrlWithScreenLockInfo gotoWithPushInfo = UrlWithScreenLockInfo.parseModuleData(importDataInfo);
            if (gotoWithPushInfo != null) {
                String url = gotoWithPushInfo.url;
                PushManager.getInstance().getMessageHandler().openUrl(context, url);
            } else {
                // URL content that cannot be parsed is not opened. Instead it is reported as a
                // parse-error event tagged with the record's import type.
                ScreenLockMobEventUtil.sendMobEvent(ScreenLockMobEventUtil.MobEvent.SCREEN_LOCK_HANDLER_PARSE_PUSH_JSON_INFO_ERROR, ScreenLockMobEventUtil.MobEventType.getTargetImportType(screenLockPushInfoModel.getImportType()));
            }
        } else if (ScreenLockConstants.ActionCode.isOpenInnerModule(code)) {
            PushManager.getInstance().getMessageHandler().openModule(context, screenLockPushInfoModel.getActionContent());
        }
    }

}
