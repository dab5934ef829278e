/*
 * Umeng click callbacks: launchApp, openActivity and openUrl defer to the base class, while
 * dealWithCustomAction reads action and actioncontent from the message extras. When an action is
 * present it tracks the channel event, reports the click and hands the action to an
 * ActionDispatcher marked as clicked, using PushManager's shared handler.
 */
package com.velviria.push.core.umeng.handler;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.push.core.PushManager;
import com.velviria.push.core.report.PushReporter;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import oms.mmc.analytics.EventTracker;
import oms.mmc.util.DebugLog;

public class NotificationClickHandler extends UmengNotificationClickHandler {
    @Override
    public void launchApp(Context context, UMessage msg) {
        super.launchApp(context, msg);
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        super.dealWithCustomAction(context, msg);
        Map<String, String> exp = msg.extra;
        String action = exp.get("action");
        // Messages without an action stop here, before any tracking, reporting or dispatch.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        String actionContent = exp.get("actioncontent");
        String bigImageUrl = exp.get("bigimgurl");

        DebugLog.debug("action:" + action);
        DebugLog.debug("actionContent:" + actionContent);
        DebugLog.debug("bigimgurl:" + bigImageUrl);

        // The event is tracked only when PushManager.channel has been set to a non-empty value.
        if (!TextUtils.isEmpty(PushManager.channel)) {
            EventTracker.onEvent(context, PushManager.channel, actionContent);
        }
        PushReporter.reportClick(context, false);
        com.velviria.core.action.messagehandle.ActionDispatcher handler = new com.velviria.core.action.messagehandle.ActionDispatcher();
        handler.setClicked(true);
        handler.setMessageHandler(PushManager.getInstance().getMessageHandler());
        handler.dispatch(context, action, actionContent);
        // Reached only on the action path, after dispatch has returned.
        oms.mmc.pay.record.PayRecorder.setSource("");
    }

    @Override
    public void openActivity(Context context, UMessage msg) {
        super.openActivity(context, msg);
    }

    @Override
    public void openUrl(Context context, UMessage msg) {
        super.openUrl(context, msg);
    }

}
