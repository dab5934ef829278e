/*
 * Starts a UnionPay payment and waits for the answer in the host's onActivityResult, which must
 * forward it to handleActivityResult. The pending order id is the only state shared between the
 * two calls. Because it is cleared when the payment ends, each payment reports exactly one
 * outcome.
 */
package oms.mmc.pay.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.UPPayAssistEx;

import oms.mmc.pay.PayBridge;

/**
 * Pays an order with the UnionPay payment control. The control answers through the host's
 * activity result, extra "pay_result": success, cancel or fail; a control that cannot be
 * started is a failure.
 */
public class UnionPayHelper {

    /** Live mode of the payment control. */
    private static final String MODE = "00";

    private final Activity activity;
    private final PayBridge callback;
    /**
     * Not null only while a payment is waiting for its answer.
     */
    private String orderId;

    public UnionPayHelper(Activity activity, PayBridge callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** The order id is the transaction number that the order server gave for the control. */
    public void pay(String orderId) {
        // Stored before the control starts, so an answer that comes back through the activity
        // result can be matched to this order.
        this.orderId = orderId;
        callback.onPayStart();
        // Passes null for the second and third arguments; MODE picks the live mode.
        int started = UPPayAssistEx.startPay(activity, null, null, orderId, MODE);
        // If the control cannot be started, the pending id is cleared and the start code is
        // reported as a string, so a later activity result is ignored.
        if (started != UPPayAssistEx.PLUGIN_VALID) {
            this.orderId = null;
            callback.onFailure(orderId, String.valueOf(started));
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores any result when no payment is pending or when pay_result is absent. requestCode
        // and resultCode are not checked, so the extra alone decides.
        if (orderId == null || data == null || !data.hasExtra("pay_result")) {
            return;
        }
        String paid = orderId;
        // Cleared before the callback runs, so a second result for the same payment is ignored.
        orderId = null;
        String result = data.getStringExtra("pay_result");
        // Compares without regard to case, so "SUCCESS" and "success" both report the payment
        // through onRetry.
        if ("success".equalsIgnoreCase(result)) {
            callback.onRetry(paid);
        } else if ("cancel".equalsIgnoreCase(result)) {
            callback.onResult(paid);
        } else {
            // Any other value, including a null extra, fails with that value as the code.
            callback.onFailure(paid, result);
        }
    }
}
