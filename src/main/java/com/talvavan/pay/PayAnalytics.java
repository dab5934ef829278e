/*
 * Static wrappers that send payment-page events to LogPickController: page start and end, clicks,
 * orders and payment results. Every method first checks by reflection that the logging class is
 * present and returns without effect if it is not. It then swallows any exception from the logger,
 * so callers never see a failure from analytics.
 */
package com.talvavan.pay;

import android.app.Activity;

import com.velviria.lamandys.liba_datapick.LogPickController;

import oms.mmc.pay.config.PayConfig;

public class PayAnalytics {

    public static void logPageStart() {
        if (isSdkMissing()) {
            return;
        }
        try {
            LogPickController.getInstance().addEventScanStart("支付页");
        } catch (Exception e) {
        }
    }

    public static void logScanRecord(Activity activity) {
        if (isSdkMissing()) {
            return;
        }
        try {
            LogPickController.getInstance().addScanRecord(activity);
        } catch (Exception e) {
        }
    }

    /**
     * The element name becomes the property key and the button label its value, under a fixed
     * module name.
     */
    public static void logClick(String elementName, String clickBtn) {
        if (isSdkMissing()) {
            return;
        }
        try {
            LogPickController.getInstance().addEventClick()
                    .putModuleName("支付模块")
                    .putCustomProperty(elementName, clickBtn)
                    .build().logConvertJson();
        } catch (Exception e) {
        }
    }

    /**
     * Each order and payment event also records PayConfig.startAppWay as it is at the time of the
     * call.
     */
    public static void logOrder(String orderId, String goodsName, String cost) {
        if (isSdkMissing()) {
            return;
        }
        try {
            LogPickController.getInstance().addEventOrder()
                    .putOrderId(orderId)
                    .putGoodsName(goodsName)
                    .putOrderPrice(cost)
                    .putStartAppWay(PayConfig.startAppWay)
                    .build().logConvertJson();
        } catch (Exception e) {
        }
    }

    /**
     * success is passed through as the pay result; the price, channel and names go in as given.
     */
    public static void logPayment(String orderId, String goodsName, String cost, String channel, boolean success) {
        if (isSdkMissing()) {
            return;
        }
        try {
            LogPickController.getInstance().addEventPay()
                    .putOrderId(orderId)
                    .putGoodsName(goodsName)
                    .putPayPrice(cost)
                    .putPayWay(channel)
                    .putStartAppWay(PayConfig.startAppWay)
                    .putPayResult(success)
                    .build().logConvertJson();
        } catch (Exception e) {
        }
    }

    public static void logPageEnd() {
        if (isSdkMissing()) {
            return;
        }
        try {
            LogPickController.getInstance().addEventScanEnd("支付页");
        } catch (Exception e) {
        }
    }

    /**
     * Runs Class.forName on each call rather than caching the answer; when the class is absent it
     * prints the stack trace and reports true.
     */
    private static boolean isSdkMissing() {
        try {
            Class.forName("com.velviria.lamandys.liba_datapick.LogPickController");
            return false;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return true;
        }
    }
}
