/*
 * Holds the UnionPay order steps. The order data is built with the UnionPay mode id, and once the
 * server gives an id, the listeners learn it before the payment control starts.
 */
package oms.mmc.pay.unionpay;

import android.app.Activity;

import java.util.List;

import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayOrderUtil;

/**
 * The UnionPay steps of an order: its data for the order server, then the payment.
 */
public class UnionPayOrderUtil {

    public static String createOrderData(Activity activity, String username, String productId, String serverId,
                                         MMCPayController.ServiceContent serviceContent, String prizeId,
                                         String onLineOrderId, int orderPlatformId) {
        // Sends no product name or content. Under the shared builder's rules, it returns null when
        // the product id, server id or service content is missing.
        return PayOrderUtil.createOrderData(activity, PayOrderUtil.MODE_UNIONPAY, username, productId, serverId, serviceContent,
                null, null, prizeId, onLineOrderId, orderPlatformId);
    }

    public static void pay(Activity activity, UnionPayHelper helper, String orderId, int itemNumber,
                           List<MMCPayController.OrderIdListener> listeners) {
        // The listeners get the id before the control starts; a failure to start is reported later
        // through the helper's bridge.
        PayOrderUtil.notifyOrderId(listeners, orderId, itemNumber);
        helper.pay(orderId);
    }
}
