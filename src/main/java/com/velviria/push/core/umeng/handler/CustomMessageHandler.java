/*
 * Umeng message callbacks that announce each incoming push to the app through a broadcast. For
 * custom messages that carry an action, they either show a big-image notification or hand the
 * action to an ActionDispatcher using PushManager's shared handler. Custom messages broadcast with
 * isNotify false, notification messages with isNotify true.
 */
package com.velviria.push.core.umeng.handler;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velviria.push.core.PushManager;
import com.velviria.push.core.report.PushReporter;
import com.velviria.push.core.notify.NotificationBuilder;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.Collections;
import java.util.Map;

import oms.mmc.analytics.EventTracker;
import oms.mmc.util.DebugLog;

public class CustomMessageHandler extends UmengMessageHandler {

    private void broadcastMessage(Context context, UMessage msg, boolean isNotify) {
        Intent send = new Intent();
        send.setAction("com.velviria.umpush.msg.coming");
        Map<String, String> exp = msg.extra;
        // If the extra map is null or empty the intent carries no action keys at all.
        if (exp != null && exp.size() > 0) {
            String action = exp.get("action");
            String actionContent = exp.get("actioncontent");

            send.putExtra("action", action);
            send.putExtra("actioncontent", actionContent);
        }
        // Called on every broadcast, so each message reports a receipt from whichever path handled
        // it.
        PushReporter.reportReceive(context, false);
        send.putExtra("push_app_name", context.getPackageName());
        send.putExtra("titletext", msg.title);
        send.putExtra("contentext", msg.text);
        send.putExtra("isNotify", isNotify);
        context.sendBroadcast(send);
    }

    @Override
    public void dealWithCustomMessage(final Context context, final UMessage msg) {
        super.dealWithCustomMessage(context, msg);
        // Null extras become an empty map so the lookups below return null instead of throwing.
        Map<String, String> exp = msg.extra != null ? msg.extra : Collections.<String, String>emptyMap();
        String action = exp.get("action");
        String actionContent = exp.get("actioncontent");
        String bigImageUrl = exp.get("bigimgurl");
        // The broadcast goes out before the action check, so messages without an action are still
        // announced.
        broadcastMessage(context, msg, false);
        if (TextUtils.isEmpty(action)) {
            return;
        }

        DebugLog.debug("action:" + action);
        DebugLog.debug("actionContent:" + actionContent);
        DebugLog.debug("bigimgurl:" + bigImageUrl);

        // A URL made only of whitespace fails the trimmed check and falls to the dispatch branch;
        // for example " " takes the else path.
        if (!TextUtils.isEmpty(bigImageUrl) && !TextUtils.isEmpty(bigImageUrl.trim())) {
            new NotificationBuilder(context, msg, getLargeIcon(context, msg), getSmallIconId(context, msg)).show();
        } else {
            if (!TextUtils.isEmpty(PushManager.channel)) {
                EventTracker.onEvent(context, PushManager.channel, actionContent);
            }
            com.velviria.core.action.messagehandle.ActionDispatcher handler = new com.velviria.core.action.messagehandle.ActionDispatcher();
            // Passes false here, whereas NotificationClickHandler passes true for the same
            // dispatcher.
            handler.setClicked(false);
            handler.setMessageHandler(PushManager.getInstance().getMessageHandler());
            handler.dispatch(context, action, actionContent);
        }
    }

    @Override
    public Notification getNotification(Context context, UMessage msg) {
        // Every builder_id, including 1, falls through to break, so the switch does not change the
        // result.
        switch (msg.builder_id) {
            case 1:
                // 使用默认的，就不做处理
            default:
                break;
        }
        broadcastMessage(context, msg, true);
        return super.getNotification(context, msg);
    }

}
