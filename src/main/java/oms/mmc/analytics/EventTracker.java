/*
 * Passes events straight to Umeng's MobclickAgent.onEvent, with or without a label; nothing is
 * buffered or checked here.
 */
package oms.mmc.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计事件：交给友盟统计
 */
public class EventTracker {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }
}
