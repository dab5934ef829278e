package com.talvavan.constellation.tool;

import android.content.Context;

import oms.mmc.stats.EventReporter;

/**
 * Every order-button click is reported under one fixed event ID.
 */
public class StatsTracker {

    /**
     * 订单按钮点击
     */
    public static void recordOrderClick(Context context) {
        EventReporter.onEvent(context, "V100_order_click");
    }
}
