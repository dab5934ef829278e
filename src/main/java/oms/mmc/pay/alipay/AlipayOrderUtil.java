/*
 * Holds the Alipay order steps. The order data is built with the Alipay mode id, and once the
 * server gives an id, the listeners learn it before the SDK payment starts.
 */
package oms.mmc.pay.alipay;

import android.app.Activity;

import java.util.List;

import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayOrderUtil;

/**
 * The Alipay steps of an order: its data for the order server, then the payment.
 */
public class AlipayOrderUtil {

    public static String createOrderData(Activity activity, String username, String productId, String serverId,
                                         MMCPayController.ServiceContent serviceContent, String productName,
                                         String productContent, String prizeId, String onLineOrderId, int orderPlatformId) {
        // Same checks and null result as PayOrderUtil.createOrderData; only the mode is fixed
        // here.
        return PayOrderUtil.createOrderData(activity, PayOrderUtil.MODE_ALIPAY, username, productId, serverId, serviceContent,
                productName, productContent, prizeId, onLineOrderId, orderPlatformId);
    }

    public static void pay(Activity activity, AlipayHelper helper, String orderId, int itemNumber,
                           List<MMCPayController.OrderIdListener> listeners) {
        // The listeners get the order id first, so they know it even when the payment later fails
        // or is cancelled.
        PayOrderUtil.notifyOrderId(listeners, orderId, itemNumber);
        helper.pay(orderId);
    }
}
