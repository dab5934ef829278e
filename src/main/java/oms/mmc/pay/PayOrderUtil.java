/*
 * Holds the order steps that every pay mode shares. createOrderData builds the JSON string sent to
 * the order server for any pay mode, and the per-mode helpers only fill in their mode id and the
 * fields they use. After an order id is known, notifyOrderId tells each listener, and either a pay
 * mode starts or handleFreeOrder reports the order as paid at once. A failed add is offered again
 * through a blocking dialog that resends the same order data.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.List;

import oms.mmc.R;
import oms.mmc.util.DebugLog;
import oms.mmc.util.UdidUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order steps shared by the pay modes: the order data sent to the order server, the order id
 * handed to the listeners, a failed add offered again, and an order the server grants free.
 */
public class PayOrderUtil {

    private static final String TAG = "PayOrderUtil";

    /** Pay mode ids, as the pay mode list names them. */
    public static final String MODE_ALIPAY = "1";
    /**
     * Each mode's id goes into the "paymode" field of its order data; the per-mode order utils
     * pass these constants.
     */
    public static final String MODE_WECHAT = "2";
    public static final String MODE_UNIONPAY = "3";
    public static final String MODE_GMPAY = "4";
    public static final String MODE_MMPAY = "5";

    /** The order data of one pay mode as the order server takes it; the service content encrypted. */
    public static String createOrderData(Activity activity, String payMode, String username, String productId, String serverId,
                                  MMCPayController.ServiceContent serviceContent, String productName, String productContent,
                                  String prizeId, String onLineOrderId, int orderPlatformId) {
        // Returns null without building any JSON when the product id or server id is null or
        // empty, or when there is no service content. Callers must handle a null order data.
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(serverId) || serviceContent == null) {
            return null;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("paymode", payMode);
            data.put("username", username);
            data.put("product_id", productId);
            data.put("server_id", serverId);
            // The service content is sent as its JSON string form inside the outer JSON, not as a
            // nested object.
            data.put("service_content", serviceContent.toJsonString());
            data.put("product_name", productName);
            data.put("product_content", productContent);
            data.put("prizeid", prizeId);
            data.put("online_order_id", onLineOrderId);
            // Modes with no platform pass 0 here; for example, MMPayOrderUtil always passes 0 and
            // a null online order id.
            data.put("order_platform_id", orderPlatformId);
            // Adds the device id, so each order is tied to the device that made it.
            data.put("devicesn", UdidUtil.getDeviceId(activity));
        } catch (JSONException e) {
            DebugLog.e(TAG, "createOrderData", e);
            return null;
        }
        return data.toString();
    }

    /**
     * Calls every listener in list order with the same id and item number. An empty list does
     * nothing.
     */
    public static void notifyOrderId(List<MMCPayController.OrderIdListener> listeners, String orderId, int itemNumber) {
        for (MMCPayController.OrderIdListener listener : listeners) {
            listener.onOrderId(orderId, itemNumber);
        }
    }

    /** Asks whether to add the order again; a no ends the pay as failed. */
    public static void retryAddOrder(final Activity activity, final String orderData, final MMCPayController.OrderIdListener listener,
                                     final OrderManager orderManager, final MMCPayController controller) {
        // The dialog cannot be cancelled, so the user must pick retry or cancel and the payment
        // flow always gets an outcome.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.com_velviria_pay_retry_message)
                .setCancelable(false)
                .setPositiveButton(R.string.com_velviria_pay_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resends the same order data with the same listener, so the answer
                        // reaches the same place as the first attempt's would have.
                        orderManager.addOrder(activity, orderData, listener);
                    }
                })
                .setNegativeButton(R.string.com_velviria_pay_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports the failure with every detail null, because no order was made.
                        controller.notifyPayFailed(null, null, null, null, null);
                    }
                })
                .show();
    }

    /** The server granted the order without a payment: it is paid. */
    public static void handleFreeOrder(String orderId, int itemNumber, String productId, String serverId,
                                       MMCPayController.ServiceContent serviceContent,
                                       List<MMCPayController.OrderIdListener> listeners, MMCPayController controller) {
        // The listeners receive the order id before the controller reports the order as paid, the
        // same order that a paid mode follows.
        notifyOrderId(listeners, orderId, itemNumber);
        controller.notifyPaid(orderId, productId, serverId, serviceContent);
    }

    /** The order id in the order server's answer, or null when it gave none. */
    public static String getOrderIdFromResult(String result) {
        // Trims whitespace around the id, so " 42\n" gives "42". A null or empty answer gives
        // null.
        return TextUtils.isEmpty(result) ? null : result.trim();
    }
}
