/*
 * Two tracker events, "push_receive" and "push_click", each labelled with the flag as "true" or
 * "false".
 */
package com.velviria.push.core.report;

import android.content.Context;

import oms.mmc.analytics.EventTracker;

/**
 * 推送到达与点击的统计
 */
public class PushReporter {

    public static void reportReceive(Context context, boolean flag) {
        EventTracker.onEvent(context, "push_receive", String.valueOf(flag));
    }

    public static void reportClick(Context context, boolean flag) {
        EventTracker.onEvent(context, "push_click", String.valueOf(flag));
    }
}
