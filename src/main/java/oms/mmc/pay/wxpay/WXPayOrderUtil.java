/*
 * Thin WeChat wrappers over PayOrderUtil: createOrderData builds the order body in MODE_WECHAT,
 * and pay announces the order id before the payment starts.
 */
package oms.mmc.pay.wxpay;

import android.app.Activity;

import java.util.List;

import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayOrderUtil;

/**
 * The WeChat steps of an order: its data for the order server, then the payment.
 */
public class WXPayOrderUtil {

    public static String createOrderData(Activity activity, String username, String productId, String serverId,
                                         MMCPayController.ServiceContent serviceContent, String productName,
                                         String productContent, boolean isWxPayV3, String prizeId, String onLineOrderId,
                                         int orderPlatformId) {
        return PayOrderUtil.createOrderData(activity, PayOrderUtil.MODE_WECHAT, username, productId, serverId, serviceContent,
                productName, productContent, prizeId, onLineOrderId, orderPlatformId);
    }

    public static void pay(Activity activity, WXPayHelper helper, String orderId, int itemNumber, boolean isWxPayV3,
                           List<MMCPayController.OrderIdListener> listeners) {
        // Listeners learn the order id first, so they already have it when helper.pay reports
        // onPayStart.
        PayOrderUtil.notifyOrderId(listeners, orderId, itemNumber);
        helper.pay(orderId, isWxPayV3);
    }
}
