/*
 * Sends one analytics event when a payment starts, always under the same event name, with the
 * chosen pay mode as the value, so the four modes can be counted side by side.
 */
package oms.mmc.pay;

import android.content.Context;

import oms.mmc.analytics.EventTracker;

/**
 * Analytics of the legacy pay page: which pay mode a payment starts with.
 */
public class PayAnalytics {

    /**
     * Shared event name; only the value passed after it tells the pay modes apart.
     */
    private static final String EVENT_START_PAY = "mmc_pay_start";

    public static void onStartAliPay(Context context) {
        EventTracker.onEvent(context, EVENT_START_PAY, "alipay");
    }

    public static void onStartWxPay(Context context) {
        EventTracker.onEvent(context, EVENT_START_PAY, "wxpay");
    }

    public static void onStartUnionPay(Context context) {
        EventTracker.onEvent(context, EVENT_START_PAY, "unionpay");
    }

    public static void onStartGmPay(Context context) {
        EventTracker.onEvent(context, EVENT_START_PAY, "gmpay");
    }
}
