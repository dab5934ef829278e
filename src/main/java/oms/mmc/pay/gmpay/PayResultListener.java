/*
 * PayListener subtype that GooglePayHelper detects by instanceof to send richer success and finish
 * callbacks.
 */
package oms.mmc.pay.gmpay;

import oms.mmc.pay.PayListener;

/**
 * 谷歌钱包 扩展附加参数
 */
public interface PayResultListener extends PayListener {

    void onPaySuccess(String orderNo, int isConsumable, String userRequestId, String entitlementId);

    void onPayFinished();
}
