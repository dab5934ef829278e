/*
 * Fails every MM billing payment at once with a null code, without calling onPayStart.
 */
package oms.mmc.pay.mmpay;

import android.app.Activity;

import oms.mmc.pay.PayBridge;

/**
 * The China Mobile MM billing mode. The app carries no MM billing SDK, so a payment fails at once.
 */
public class MMPayHelper {

    public void pay(Activity activity, String orderId, String mmAppCode, PayBridge callback) {
        callback.onFailure(orderId, null);
    }
}
