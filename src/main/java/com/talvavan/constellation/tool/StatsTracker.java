/*
 * Wraps the analytics call so the order-click event name is logged from one place.
 */
package com.talvavan.constellation.tool;

import android.content.Context;

import oms.mmc.analytics.EventTracker;

public class StatsTracker {

    /**
     * 订单按钮点击
     */
    public static void recordOrderClick(Context context) {
        EventTracker.onEvent(context, "V100_order_click");
    }
}
