/*
 * Builds Google Play order data with the Google Play mode id, sending no product name or content.
 */
package oms.mmc.pay.gmpay;

import android.app.Activity;

import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayOrderUtil;

/**
 * The Google Play order data for the order server.
 */
public class GooglePayOrderUtil {

    public static String createOrderData(Activity activity, String username, String productId, String serverId,
                                         MMCPayController.ServiceContent serviceContent, String prizeId,
                                         String onLineOrderId, int orderPlatformId) {
        // Returns null under the same missing-input rules as the shared builder.
        return PayOrderUtil.createOrderData(activity, PayOrderUtil.MODE_GMPAY, username, productId, serverId, serviceContent,
                null, null, prizeId, onLineOrderId, orderPlatformId);
    }
}
