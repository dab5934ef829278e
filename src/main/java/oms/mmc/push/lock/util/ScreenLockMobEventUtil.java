/*
 * Builds analytics messages for screen lock events and sends them through EventTracker under one
 * event id. A message is the import type's prefix followed by the event's text.
 * getTargetImportType maps a push's import type string to pushLock, localNotifyLock or undefined,
 * so unknown or null types still produce an event.
 */
package oms.mmc.push.lock.util;

import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.analytics.EventTracker;

public class ScreenLockMobEventUtil {

    public enum MobEvent {
        USER_SLIDE_UNLOCK_SUCCESS("锁屏界面-用户滑开锁屏Push图片成功"),
        USER_SLIDE_UNLOCK_EXCEPTION("锁屏界面-用户滑开锁屏Push图片异常"),
        USER_SLIDE_UNLOCK_EXCEPTION_PUSH_INFO_IS_NULL("锁屏界面-用户滑开锁屏Push图片失败查询出来的Push信息为null"),

        SCREEN_LOCK_DISPLAY_PUSH_IMAGE_SUCCESS("锁屏界面-显示Push图片成功"),
        SCREEN_LOCK_DISPLAY_PUSH_IMAGE_EXCEPTION_READY_LAST_PUSH_INFO_IS_NULL("锁屏界面-显示锁屏Push图片失败 : 查询最近一条锁屏Push信息异常，信息不存在，却弹出了锁屏界面"),
        SCREEN_LOCK_HANDLER_PARSE_PUSH_JSON_INFO_ERROR("ScreenLockHandler-" + " 界面滑动关闭后，解析Push的json信息异常 <方法名：onHandleSlideScreenLockFinish()>"),

        SCREEN_LOCK_UI_ACTIVITY_PARSE_PUSH_INFO_ERROR("锁屏界面-解析Push信息并渲染界面异常 <方法名：onDisplayLastReadyPushInfo()>"),

        DOWNLOAD_PUSH_IMAGE_REQUEST("请求下载锁屏的Push图片"),
        DOWNLOAD_PUSH_IMAGE_ERROR_CAN_NOT_CREATE_DIRECTORY("下载锁屏Push图片失败，创建文件夹失败异常"),
        DOWNLOAD_PUSH_IMAGE_SUCCESS("下载锁屏Push图片成功"),
        DOWNLOAD_PUSH_IMAGE_ERROR_NETWORK_ERROR("下载锁屏Push图片失败，网络异常"),
        ;

        private String mMsg;

        MobEvent(String msg) {
            mMsg = msg;
        }

        public String getMsg() {
            return mMsg;
        }
    }

    public enum MobEventType {
        pushLock("Push锁屏-"),
        localNotifyLock("本地提醒锁屏-"),
        undefined("锁屏类型丢失-"),
        ;
        private String mTypePrefix;

        MobEventType(String msgPrefix) {
            this.mTypePrefix = msgPrefix;
        }

        public String getTypePrefix() {
            return mTypePrefix;
        }

        /**
         * The constant sits on the left of equals, so a null argument yields undefined instead of
         * a NullPointerException.
         */
        public static MobEventType getTargetImportType(String baseScreenLockInfoImportType) {
            if (ScreenLockConstants.ImportType.Push.getType().equals(baseScreenLockInfoImportType)) {
                return pushLock;
            } else if (ScreenLockConstants.ImportType.LocalNotify.getType().equals(baseScreenLockInfoImportType)) {
                return localNotifyLock;
            } else {
                return undefined;
            }
        }
    }

    public static void sendMobEvent(final MobEvent mobEvent, final MobEventType mobEventType) {
        if (mobEventType == null)
            return;
        // For pushLock with DOWNLOAD_PUSH_IMAGE_SUCCESS the message is "Push锁屏-下载锁屏Push图片成功". A
        // null type skips sending, though getTargetImportType never returns null.
        final String msg = mobEventType.getTypePrefix() + mobEvent.getMsg();
        // Every event shares the id "push_screen_lock", and only the message tells them apart.
        EventTracker.onEvent(SystemUtil.getAppContext(), "push_screen_lock", msg);
    }
}
