/*
 * Starts a WeChat payment for an order. pay first reports onPayStart, then POSTs the app key and
 * order id to the prepay URL. On a reply it fills a PayReq from the JSON and hands it to an
 * IWXAPI. The request is tagged with this helper, so release cancels it by the same tag. A failure
 * is reported once, from onFinish; a successful hand-off reports nothing here.
 */
package oms.mmc.pay.wxpay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velviria.base.http.HttpListener;
import com.velviria.base.http.HttpManager;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.error.HttpError;

import oms.mmc.pay.PayBridge;
import oms.mmc.pay.config.PayConfig;

import org.json.JSONObject;

/**
 * Pays an order in the WeChat app: the order server makes the payment request for the order, and
 * the WeChat SDK hands it to WeChat. Whether it was paid, the pay page asks the order server when
 * it comes back; a request that cannot be made or sent is a failure.
 */
public class WXPayHelper {

    private final Activity activity;
    private final PayBridge callback;
    /**
     * Created per payment from the appid in the server reply; null until the first successful
     * reply and again after release.
     */
    private IWXAPI api;

    public WXPayHelper(Activity activity, PayBridge callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void pay(final String orderId, boolean isWxPayV3) {
        callback.onPayStart();
        HttpRequest request = new HttpRequest.Builder(PayConfig.getWxPrepayUrl(isWxPayV3))
                .setRetryPolicy(7000, 2, 1.0F).setMethod(HttpRequest.POST)
                .addParam("appkey", PayConfig.getAppKey())
                .addParam("ordersn", orderId).build();
        HttpManager.getInstance(activity).sendRequest(request, new HttpListener<String>() {
            // Per-request flag, so each pay call tracks its own hand-off; it stays false unless
            // sendReq returned true.
            private boolean sent;

            @Override
            public void onFinish() {
                // onFinish is the only place that calls onFailure, covering a send that failed, a
                // bad reply and an error response alike.
                if (!sent) {
                    callback.onFailure(orderId, null);
                }
            }

            @Override
            public void onError(HttpError error) {
            }

            @Override
            public void onSuccess(String body) {
                try {
                    // getString throws if any of the seven keys is missing, which lands in the
                    // catch and counts as not sent.
                    JSONObject prepay = new JSONObject(body);
                    PayReq req = new PayReq();
                    req.appId = prepay.getString("appid");
                    req.partnerId = prepay.getString("partnerid");
                    req.prepayId = prepay.getString("prepayid");
                    req.nonceStr = prepay.getString("noncestr");
                    req.timeStamp = prepay.getString("timestamp");
                    req.packageValue = prepay.getString("package");
                    req.sign = prepay.getString("sign");
                    // The app id comes from the server reply, not from local config, so the API is
                    // registered for whichever app the order server names.
                    api = WXAPIFactory.createWXAPI(activity, req.appId, false);
                    api.registerApp(req.appId);
                    sent = api.sendReq(req);
                } catch (Exception e) {
                    sent = false;
                }
            }
        }, this);
    }

    public void release() {
        // Cancels any request still running for this helper; call it when the activity goes away
        // so no callback reaches a finished page.
        HttpManager.getInstance(activity).cancel(this);
        api = null;
    }
}
