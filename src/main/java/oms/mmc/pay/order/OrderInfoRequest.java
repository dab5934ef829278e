/*
 * Posts the product, server, prize and online order ids with the app key to the given URL and
 * turns the JSON answer into an OrderInfo. The listener collects its state in onSuccess or onError
 * and reports to the callback only in onFinish, so exactly one of onSuccess and onFail is called
 * there.
 */
package oms.mmc.pay.order;

import android.content.Context;

import com.velviria.base.http.HttpListener;
import com.velviria.base.http.HttpManager;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.error.HttpError;

import oms.mmc.pay.PayIntentParams;
import oms.mmc.pay.config.PayConfig;

import org.json.JSONObject;

/**
 * Asks the order server what the pay page sells: the service, its name and text, its price, the
 * price with the chosen prize, and how many.
 */
public class OrderInfoRequest {

    public interface Callback {
        void onFail(String errorMsg);

        void onSuccess(OrderInfo orderInfo);
    }

    public static class OrderInfo {
        public String serverId;
        public String productName;
        public String productContent;
        public String price;
        public String prizePrice;
        public String productNum;
    }

    public static void request(Context context, String url, PayIntentParams params, final Callback callback) {
        // The URL is the caller's choice, so the same request serves both the normal and the
        // online order info URLs; null ids are passed to addParam as they are.
        HttpRequest request = new HttpRequest.Builder(url)
                .setRetryPolicy(7000, 2, 1.0F).setMethod(HttpRequest.POST)
                .addParam("appkey", PayConfig.getAppKey())
                .addParam("product_id", params.productid)
                .addParam("server_id", params.serverid)
                .addParam("prizeid", params.prizeid)
                .addParam("online_order_id", params.onLineOrderId)
                .addParam("online_server_id", params.onLineServerId).build();
        HttpManager.getInstance(context).sendRequest(request, new HttpListener<String>() {
            // Per-request state, filled by onSuccess or onError and read in onFinish.
            private OrderInfo info;
            private String error;

            @Override
            public void onFinish() {
                // A parsed OrderInfo means success. Anything else, including an answer that would
                // not parse, goes to onFail.
                if (info != null) {
                    callback.onSuccess(info);
                } else {
                    callback.onFail(error);
                }
            }

            @Override
            public void onError(HttpError e) {
                // Keeps the HTTP error's message, which may be null, for onFail.
                error = e.getMessage();
            }

            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject answer = new JSONObject(body);
                    OrderInfo orderInfo = new OrderInfo();
                    // server_id and price are required, because getString throws when either is
                    // missing. The other fields come from optString and are empty strings when
                    // absent.
                    orderInfo.serverId = answer.getString("server_id");
                    orderInfo.productName = answer.optString("product_name");
                    orderInfo.productContent = answer.optString("product_content");
                    orderInfo.price = answer.getString("price");
                    orderInfo.prizePrice = answer.optString("prize_price");
                    orderInfo.productNum = answer.optString("product_num");
                    // Set only after every required field has parsed, so a half-filled OrderInfo
                    // is never reported.
                    info = orderInfo;
                } catch (Exception e) {
                    // On a bad answer, onFail gets the raw body. For example, {"server_id":"9"}
                    // has no price, so that exact text goes to onFail.
                    error = body;
                }
            }
        });
    }
}
