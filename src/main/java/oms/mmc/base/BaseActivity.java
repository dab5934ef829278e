/*
 * Splits the lifecycle into hooks: onCreate calls initActivity after platform setup, and
 * onActivityResult calls handleActivityResult after super. handlePayResult decodes a returned pay
 * result into listener calls. The notify methods set this page's own result using the same three
 * codes.
 */
package oms.mmc.base;

import android.content.Intent;
import android.os.Bundle;

import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayIntentParams;

/**
 * A page that starts the legacy pay page and passes its outcome on to the page that started it
 * (result 1001 with the product id, 1002 failed, 1003 cancelled). Subclasses set themselves up in
 * initActivity and get activity results in handleActivityResult.
 */
public class BaseActivity extends oms.mmc.app.BaseActivity {

    public static final int RESULT_PAID = 1001;
    public static final int RESULT_FAILED = 1002;
    public static final int RESULT_CANCELLED = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so a subclass can already call setContentView inside
        // initActivity.
        initActivity(savedInstanceState);
    }

    public void initActivity(Bundle savedInstanceState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Hands the pay page's result to the listener; other results are not the pay page's. */
    public void handlePayResult(int resultCode, Intent data, MMCPayController.PayResultListener listener) {
        // A missing intent or missing params returns here and the listener hears nothing. For
        // example, result 1002 with params calls onPayFailure, while result 1004 with params
        // matches no branch and calls nothing.
        PayIntentParams params = data == null ? null : (PayIntentParams) data.getParcelableExtra(PayIntentParams.KEY);
        if (params == null) {
            return;
        }
        if (resultCode == RESULT_PAID) {
            listener.onPaySuccess(params.orderId, params.productid, params.serviceContent);
        } else if (resultCode == RESULT_FAILED) {
            listener.onPayFailure(params.orderId, params.productid, params.serviceContent);
        } else if (resultCode == RESULT_CANCELLED) {
            listener.onPayCancel(params.orderId, params.productid, params.serviceContent);
        }
    }

    public void notifyPaySuccess(String productId) {
        // Only the success result carries data: the product id under the extra "productid".
        setResult(RESULT_PAID, new Intent().putExtra("productid", productId));
    }

    public void notifyPayFailure() {
        setResult(RESULT_FAILED);
    }

    public void notifyPayCancel() {
        setResult(RESULT_CANCELLED);
    }
}
