/*
 * Receives pay results for the web pay flow: handleActivityResult passes the result to
 * handlePayResult with this activity as the listener, and the success, failure and cancel
 * callbacks forward to the matching notify methods, with success passing only the product id.
 */
package oms.mmc.web;

import android.content.Intent;
import android.os.Bundle;

import oms.mmc.base.BaseActivity;
import oms.mmc.pay.MMCPayController;

public class WebPayActivity extends BaseActivity implements MMCPayController.PayResultListener {

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        handlePayResult(resultCode, data, this);
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState);
    }

    @Override
    public void onPaySuccess(String orderId, String productId, MMCPayController.ServiceContent content) {
        notifyPaySuccess(productId);
    }

    @Override
    public void onPayFailure(String orderId, String productId, MMCPayController.ServiceContent content) {
        notifyPayFailure();
    }

    @Override
    public void onPayCancel(String orderId, String productId, MMCPayController.ServiceContent content) {
        notifyPayCancel();
    }


}
