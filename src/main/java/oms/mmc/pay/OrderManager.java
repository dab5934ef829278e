/*
 * Talks to the order server for the legacy pay flow through one shared instance. addOrder posts
 * order data and reports the order id, and submitPayResult posts a Google Play purchase and
 * reports the server's verdict. Both build a POST carrying the app key, collect the reply in
 * fields of an anonymous listener, and report those fields from onFinish. parse and failure turn a
 * reply body into a CheckResult.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.content.Context;

import com.velviria.base.http.HttpListener;
import com.velviria.base.http.HttpManager;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.error.HttpError;

import oms.mmc.pay.config.PayConfig;
import oms.mmc.util.DebugLog;

import org.json.JSONObject;

/**
 * The legacy pay stack's order server: adds an order before it is paid, and hands it a Google
 * Play purchase to check. Answers are JSON objects; {"status":1} is a success.
 */
public class OrderManager {

    private static final String TAG = "OrderManager";
    private static OrderManager instance;

    /**
     * The application context is kept so the singleton does not hold on to an Activity. The
     * context passed on the first getInstance call is the one used from then on.
     */
    private final Context context;

    public interface ResultCallback {
        void onResult(boolean isSuccess);
    }

    /** The server's yes or no on an order. */
    public static class CheckResult {
        private final boolean success;

        CheckResult(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    private OrderManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized OrderManager getInstance(Context context) {
        if (instance == null) {
            instance = new OrderManager(context);
        }
        return instance;
    }

    public static CheckResult parse(String body) {
        try {
            // Only a numeric status of 1 is a success. {"status":0}, a reply without status
            // (optInt gives 0) and a body that is not JSON all give false.
            return new CheckResult(new JSONObject(body).optInt("status") == 1);
        } catch (Exception e) {
            return failure();
        }
    }

    public static CheckResult failure() {
        return new CheckResult(false);
    }

    /**
     * Sends the order data; the listener hears the order id and its item number, 1 to pay, 2 for an
     * order granted free. An error is heard as (null, 0).
     */
    public void addOrder(Activity activity, String orderData, final MMCPayController.OrderIdListener listener) {
        HttpRequest request = new HttpRequest.Builder(PayConfig.getAddOrderUrl())
                .setRetryPolicy(7000, 2, 1.0F).setMethod(HttpRequest.POST)
                .addParam("appkey", PayConfig.getAppKey())
                .addParam("orderdata", orderData).build();
        HttpManager.getInstance(context).sendRequest(request, new HttpListener<String>() {
            // onFinish reports whatever these hold, so it relies on running after onSuccess. A
            // reply that is not JSON also leaves them at null and 0.
            private String orderId;
            private int itemNumber;

            @Override
            public void onFinish() {
                listener.onOrderId(orderId, itemNumber);
            }

            @Override
            public void onError(HttpError error) {
                DebugLog.log(TAG, "add order: " + error.getMessage());
            }

            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject answer = new JSONObject(body);
                    // A reply without "orderid" gives null rather than an empty string, and a
                    // missing "itemnumber" gives 0.
                    orderId = answer.optString("orderid", null);
                    itemNumber = answer.optInt("itemnumber");
                } catch (Exception e) {
                    DebugLog.log(TAG, "add order: " + body);
                }
            }
        });
    }

    /**
     * Hands a Google Play purchase (its state, purchase data and signature) to the server, which
     * marks the order paid once it has checked the purchase; the callback, if any, hears whether
     * it did.
     */
    public void submitPayResult(int state, String data, String signCode, Object tag, final ResultCallback callback) {
        HttpRequest request = new HttpRequest.Builder(PayConfig.getGmPayResultUrl())
                .setRetryPolicy(7000, 2, 1.0F).setMethod(HttpRequest.POST)
                .addParam("appkey", PayConfig.getAppKey())
                .addParam("state", state)
                .addParam("data", data)
                .addParam("sign", signCode).build();
        HttpManager.getInstance(context).sendRequest(request, new HttpListener<String>() {
            // Starts as a failure so that an HTTP error, which leaves it untouched, is reported as
            // false.
            private CheckResult result = failure();

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onResult(result.isSuccess());
                }
            }

            @Override
            public void onError(HttpError error) {
                // The result stays a failure.
            }

            @Override
            public void onSuccess(String body) {
                result = parse(body);
            }
        }, tag);
    }
}
