/*
 * Builds MM billing order data with the MM mode id. This order data carries no name, content or
 * online order.
 */
package oms.mmc.pay.mmpay;

import android.app.Activity;

import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayOrderUtil;

/**
 * The MM billing order data for the order server.
 */
public class MMPayOrderUtil {

    public static String createOrderData(Activity activity, String username, String productId, String serverId,
                                         MMCPayController.ServiceContent serviceContent, String prizeId) {
        // Always sends a null online order id and platform id 0, whatever the caller's params
        // hold.
        return PayOrderUtil.createOrderData(activity, PayOrderUtil.MODE_MMPAY, username, productId, serverId, serviceContent,
                null, null, prizeId, null, 0);
    }
}
