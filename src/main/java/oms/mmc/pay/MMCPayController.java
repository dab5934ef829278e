/*
 * Runs one payment through one of five channels, chosen by a static flow selector. pay stores the
 * caller's parameters, and startPay builds channel-specific order data and submits it through
 * OrderManager. The order-id callback then retries, completes a free order, or launches the
 * channel helper. Every helper shares one PayEventHandler, which turns channel events into
 * success, failure or cancel results and posts them to the caller's listener on the main thread.
 * Google and MM purchases can wait in a pending task until their helper is ready, and the matching
 * get...Helper must be called before pay so that startPay finds the helper field set.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvavan.pay.PayManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import oms.mmc.R;
import oms.mmc.pay.alipay.AlipayHelper;
import oms.mmc.pay.alipay.AlipayOrderUtil;
import oms.mmc.pay.gmpay.GooglePayExtra;
import oms.mmc.pay.gmpay.GooglePayHelper;
import oms.mmc.pay.gmpay.GooglePayOrderUtil;
import oms.mmc.pay.mmpay.MMPayHelper;
import oms.mmc.pay.mmpay.MMPayOrderUtil;
import oms.mmc.pay.unionpay.UnionPayHelper;
import oms.mmc.pay.unionpay.UnionPayOrderUtil;
import oms.mmc.pay.wxpay.WXPayHelper;
import oms.mmc.pay.wxpay.WXPayOrderUtil;
import oms.mmc.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MMCPayController {

    /**
     * NONE is the default and turns pay into a no-op; the other values select the order builder
     * and launcher in startPay and the result routing in onActivityResult.
     */
    public enum MMCPayFlow {
        ALIPAY, WECHAT,
        UNIONPAY,
        GMPAY,
        MMPAY,
        NONE
    }

    /**
     * Static, so it is shared by every controller in the process; callers set it before pay, and
     * this class never resets it.
     */
    public static MMCPayFlow currentFlow = MMCPayFlow.NONE;

    /**
     * Carries a version number and a content string that travel with the order; it can be
     * parcelled and also has an encrypted JSON form.
     */
    public static class ServiceContent implements Parcelable {

        private int version;
        private String content;

        public ServiceContent(int version, String contentString) {
            this.version = version;
            this.content = contentString;
        }

        /**
         * Decrypts the input with CryptoUtil, then reads the "version" and "content" keys; any
         * failure, including a missing key or bad ciphertext, returns null instead of throwing.
         */
        public static ServiceContent parse(String contentJsonString) {
            try {
                String decryptedContentJsonString = new String(CryptoUtil.decrypt(contentJsonString), "UTF-8");
                JSONObject jsonObject = new JSONObject(decryptedContentJsonString);
                int version = jsonObject.getInt("version");
                String content = jsonObject.getString("content");
                return new ServiceContent(version, content);
            } catch (Exception e) {
                DebugLog.e(TAG, "parseServiceContent执行出错", e);
                return null;
            }
        }

        /**
         * Reverse of parse: a JSON put failure is only logged, so the result can lack a key yet is
         * still encrypted and returned.
         */
        public String toJsonString() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("version", version);
                jsonObject.put("content", content);
            } catch (JSONException e) {
                DebugLog.e(TAG, "getContentString执行出错", e);
            }
            return CryptoUtil.encrypt(jsonObject.toString());
        }

        public String getContent() {
            return content;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here must match the Parcel constructor below: version first, then
            // content.
            dest.writeInt(this.version);
            dest.writeString(this.content);
        }

        protected ServiceContent(Parcel in) {
            this.version = in.readInt();
            this.content = in.readString();
        }

        public static final Creator<ServiceContent> CREATOR = new Creator<ServiceContent>() {
            @Override
            public ServiceContent createFromParcel(Parcel source) {
                return new ServiceContent(source);
            }

            @Override
            public ServiceContent[] newArray(int size) {
                return new ServiceContent[size];
            }
        };
    }

    public interface PayResultListener {

        void onPaySuccess(String productId, String serviceId, MMCPayController.ServiceContent serviceContent);

        void onPayFailure(String productId, String serviceId, MMCPayController.ServiceContent serviceContent);

        void onPayCancel(String productId, String serviceId, MMCPayController.ServiceContent serviceContent);
    }

    /**
     * When the result listener implements this, the notify methods call these overloads, which add
     * the order id, in place of the shorter ones.
     */
    public interface ExtendedPayListener extends PayResultListener {

        void onPaySuccess(String orderId, String productId, String serviceId, MMCPayController.ServiceContent serviceContent);

        void onPayFailure(String orderId, String productId, String serviceId, MMCPayController.ServiceContent serviceContent);

        void onPayCancel(String orderId, String productId, String serviceId, MMCPayController.ServiceContent serviceContent);
    }

    /**
     * itemNumber comes from the order server; startPay treats 0 as a retry and 2 as a free order.
     */
    public interface OrderIdListener {

        void onOrderId(String orderId, int itemNumber);
    }

    public static final String TAG = "MMCPayController";
    private Context context;
    /**
     * May be null; each notify method then drops the result.
     */
    private PayResultListener resultListener;
    private PayEventHandler callback;
    /**
     * Bound to the main looper in the constructor, so every posted result runs on the UI thread.
     */
    private Handler handler;
    private OrderManager orderManager;

    // 保存用户输入的参数
    private PayIntentParams payParams;

    // 保存所有监听器
    private List<OrderIdListener> listeners = new ArrayList<OrderIdListener>();

    // Alipay
    private AlipayHelper alipayHelper;
    // WecahtPay
    private WXPayHelper wechatPayHelper;
    // UnionPay
    private UnionPayHelper unionPayHelper;
    // MMPay
    private MMPayHelper mmPayHelper;
    // GooglePay
    private GooglePayHelper googlePayHelper;

    // Pending taks
    private PendingTask pendingTask;
    /**
     * Set only in onPayFinished when a Google helper exists; while it is false, a Google purchase
     * waits in pendingTask.
     */
    private boolean googleReady = false;
    private boolean mmReady = false;

    /**
     * The listener receives results on the UI thread, whatever thread a channel reports on,
     * because all of them go through handler.
     */
    public MMCPayController(Context context, PayResultListener resultListener) {
        this.context = context;
        this.resultListener = resultListener;
        this.callback = new PayEventHandler();
        this.orderManager = OrderManager.getInstance(context);
        this.handler = new Handler(Looper.getMainLooper());

        // Registered first, so each order id announced through the listener list is written into
        // payParams before other listeners run. Later callbacks then report the real order id.
        this.addListener(new OrderIdListener() {
            @Override
            public void onOrderId(String orderId, int itemNumber) {
                if (MMCPayController.this.payParams != null) {
                    MMCPayController.this.payParams.orderId = orderId;
                }
            }
        });
    }

    /**
     * Holds one deferred purchase start; matchesTag rejects an empty tag, so an untagged task
     * never runs from onPayFinished.
     */
    abstract class PendingTask implements Runnable {

        String productTag;

        public PendingTask(String productTag) {
            this.productTag = productTag;
        }

        public boolean matchesTag(String tag) {
            return !TextUtils.isEmpty(productTag) && productTag.equals(tag);
        }

    }

    /**
     * Shared by every channel helper. Each method prefers the stored payParams; when none are set,
     * it tries to recover the ids from GooglePayExtra JSON passed in place of the order id.
     */
    private class PayEventHandler implements PayBridge {

        @Override
        public void onPayStart() {
        }

        /**
         * Every result arriving here is reported as a cancel; without payParams, a status that is
         * not extra JSON is passed on as the order id with the other fields null.
         */
        @Override
        public void onResult(String status) {
            if (MMCPayController.this.payParams == null) {
                if (TextUtils.isEmpty(status)) {
                    MMCPayController.this.notifyPayCancelled(null, null, null, null);
                } else {
                    GooglePayExtra extra = GooglePayExtra.fromJson(status);
                    if (extra == null) {
                        MMCPayController.this.notifyPayCancelled(status, null, null, null);
                    } else {
                        MMCPayController.this.notifyPayCancelled(extra.getOrderId(),
                                extra.getProductId(), extra.getServiceId(), extra.getServiceContent());
                    }
                }
            } else {
                MMCPayController.this.notifyPayCancelled(MMCPayController.this.payParams.orderId,
                        MMCPayController.this.payParams.productid, MMCPayController.this.payParams.serverid, MMCPayController.this.payParams.serviceContent);
            }

        }

        @Override
        public void onPaySuccess(final String orderId, final int state, final String data, final String signCode) {
            // Without an online order id, the result is submitted without waiting and success is
            // reported at once. With one, success waits for the server, and a rejection becomes
            // onFailure with code "50000".
            if (MMCPayController.this.payParams == null || TextUtils.isEmpty(MMCPayController.this.payParams.onLineOrderId)) {
                MMCPayController.this.orderManager.submitPayResult(state, data, signCode, null, null);
                onRetry(orderId);
            } else {
                MMCPayController.this.orderManager.submitPayResult(state, data, signCode, null, new OrderManager.ResultCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        if (isSuccess) {
                            onRetry(orderId);
                        } else {
                            onFailure(orderId, "50000");
                        }
                    }
                });
            }
        }

        @Override
        public void onPayFinished() {
            // Readiness counts only when a Google helper exists. A waiting task tagged "5" runs
            // once and is then cleared, so a later ready event does not start the purchase twice.
            if (MMCPayController.this.googlePayHelper != null) {
                MMCPayController.this.googleReady = true;
                if (MMCPayController.this.pendingTask != null && MMCPayController.this.pendingTask.matchesTag("5")) {
                    MMCPayController.this.pendingTask.run();
                    MMCPayController.this.pendingTask = null;
                }
            }
        }

        @Override
        public void onRetry(String orderId) {
            // Reports success. Without payParams the id must parse as a GooglePayExtra, or nothing
            // is reported. With payParams, the stored order id wins; if it is empty, the id is
            // taken from the JSON, or else the raw argument is used.
            if (MMCPayController.this.payParams == null) {
                if (!TextUtils.isEmpty(orderId)) {
                    GooglePayExtra extra = GooglePayExtra.fromJson(orderId);
                    if (extra != null) {
                        MMCPayController.this.notifyPaid(extra.getOrderId(), extra.getProductId(), extra.getServiceId(), extra.getServiceContent());
                    }
                }
            } else {
                if (TextUtils.isEmpty(MMCPayController.this.payParams.orderId)) {
                    GooglePayExtra extra = GooglePayExtra.fromJson(orderId);
                    if (extra != null) {
                        orderId = extra.getOrderId();
                    }
                } else {
                    orderId = MMCPayController.this.payParams.orderId;
                }
                MMCPayController.this.notifyPaid(orderId,
                        MMCPayController.this.payParams.productid, MMCPayController.this.payParams.serverid, MMCPayController.this.payParams.serviceContent);
            }
        }

        @Override
        public void onFailure(String orderId, String code) {
            // With payParams, its ids are reported and the code passes through. Without them, an
            // empty id becomes a cancel, extra JSON becomes a failure carrying its ids, and any
            // other string becomes the order id with the code dropped.
            String kId = null;
            String kProductId = null;
            String kServiceId = null;
            MMCPayController.ServiceContent serviceContent = null;
            if (MMCPayController.this.payParams == null) {
                if (TextUtils.isEmpty(orderId)) {
                    MMCPayController.this.notifyPayCancelled(null, null, null, null);
                    return;
                }
                GooglePayExtra extra = GooglePayExtra.fromJson(orderId);
                if (extra == null) {
                    kId = orderId;
                    code = null;
                } else {
                    MMCPayController.this.notifyPayFailed(extra.getOrderId(), extra.getProductId(), extra.getServiceId(), extra.getServiceContent(), null);
                    return;
                }

            } else {
                kId = MMCPayController.this.payParams.orderId;
                kProductId = MMCPayController.this.payParams.productid;
                kServiceId = MMCPayController.this.payParams.serverid;
                serviceContent = MMCPayController.this.payParams.serviceContent;
            }
            MMCPayController.this.notifyPayFailed(kId, kProductId, kServiceId, serviceContent, code);
        }
    }

    /**
     * Created on the first call and kept; later calls ignore their activity argument, and startPay
     * reads the helper from this field.
     */
    public AlipayHelper getAlipayHelper(Activity activity) {
        if (alipayHelper == null) {
            alipayHelper = new AlipayHelper(activity, this.callback);
        }
        return alipayHelper;
    }

    public WXPayHelper getWechatPayHelper(Activity activity) {
        if (wechatPayHelper == null) {
            wechatPayHelper = new WXPayHelper(activity, this.callback);
        }
        return wechatPayHelper;
    }

    public UnionPayHelper getUnionPayHelper(Activity activity) {
        if (unionPayHelper == null) {
            unionPayHelper = new UnionPayHelper(activity, this.callback);
        }
        return unionPayHelper;
    }

    public GooglePayHelper getGooglePayHelper(Activity activity, String[] consums, String[] nonConsums, String[] subscribes) {
        return getGooglePayHelper(activity, consums, nonConsums, subscribes, null);
    }

    /**
     * Setup starts only when the helper is first built, so the product lists and checker from the
     * first call are the ones kept.
     */
    public GooglePayHelper getGooglePayHelper(Activity activity, String[] consums, String[] nonConsums, String[] subscribes, GooglePayHelper.ConsumeChecker checker) {
        if (googlePayHelper == null) {
            googlePayHelper = new GooglePayHelper(activity, consums, nonConsums, subscribes, this.callback, checker);
            googlePayHelper.startSetup();
        }
        return googlePayHelper;
    }

    /**
     * Only the WeChat and Google helpers are released here; the fields stay set, so the getters
     * keep returning the released instances.
     */
    public void release() {
        if (wechatPayHelper != null) {
            wechatPayHelper.release();
        }
        if (googlePayHelper != null) {
            googlePayHelper.destroy();
        }
    }

    /**
     * Results go only to the helper of the current flow, so a result that arrives after
     * currentFlow has changed is not delivered.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (googlePayHelper != null && currentFlow == MMCPayFlow.GMPAY) {
            googlePayHelper.onActivityResult2(requestCode, resultCode, data);
        }
        if (unionPayHelper != null && currentFlow == MMCPayFlow.UNIONPAY) {
            unionPayHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Overwrites any earlier payParams, so callbacks from a payment still in flight will report
     * the new parameters.
     */
    public void pay(Activity activity, PayIntentParams params) {
        if (currentFlow == MMCPayFlow.NONE) {
            return;
        }
        this.payParams = params;
        startPay(activity);
    }

    private void startMmPay(final Activity activity, MMPayHelper mmPayHelper, String orderId, int itemNumber, String mmAppCode) {
        // Listeners, including the one from the constructor, learn the order id before the MM
        // purchase starts.
        PayOrderUtil.notifyOrderId(listeners, orderId, itemNumber);
        mmPayHelper.pay(activity, orderId, mmAppCode, callback);
    }

    private void startGooglePay(final Activity activity, GooglePayHelper gmPayHelper, int itemNumber, String serverId, GooglePayExtra extra) {
        PayOrderUtil.notifyOrderId(this.listeners, extra.getOrderId(), itemNumber);
        // The request code lies between 868 and 967 inclusive; the same order id is passed as both
        // of the last two arguments.
        gmPayHelper.startPurchase(activity, serverId, new Random().nextInt(100) + 868, extra.getOrderId(), extra.getOrderId());
    }

    /**
     * Works in two steps: build the channel's order string from payParams, then add the order on
     * the server and branch on the returned item number inside the callback.
     */
    private void startPay(final Activity activity) {
        String payData = null;
        if (currentFlow == MMCPayFlow.ALIPAY) {
            payData = AlipayOrderUtil.createOrderData(activity, payParams.username, payParams.productid, payParams.serverid, payParams.serviceContent, payParams.productName, payParams.productContent, payParams.prizeid, payParams.onLineOrderId, payParams.orderPlatformid);
        } else if (currentFlow == MMCPayFlow.WECHAT) {
            payData = WXPayOrderUtil.createOrderData(activity, payParams.username, payParams.productid, payParams.serverid, payParams.serviceContent, payParams.productName, payParams.productContent, payParams.isWxPayV3, payParams.prizeid, payParams.onLineOrderId, payParams.orderPlatformid);
        } else if (currentFlow == MMCPayFlow.UNIONPAY) {
            payData = UnionPayOrderUtil.createOrderData(activity, payParams.username, payParams.productid, payParams.serverid, payParams.serviceContent, payParams.prizeid, payParams.onLineOrderId, payParams.orderPlatformid);
        } else if (currentFlow == MMCPayFlow.GMPAY) {
            payData = GooglePayOrderUtil.createOrderData(activity, payParams.username, payParams.productid, payParams.serverid, payParams.serviceContent, payParams.prizeid, payParams.onLineOrderId, payParams.orderPlatformid);
        } else if (currentFlow == MMCPayFlow.MMPAY) {
            // The MM builder gets no product name, content, online order id or platform id.
            payData = MMPayOrderUtil.createOrderData(activity, payParams.username, payParams.productid, payParams.serverid, payParams.serviceContent, payParams.prizeid);
        }

        String orderData = payData;
        // An empty string, including the case where no flow matched, ends the payment as a failure
        // with every field null.
        if (TextUtils.isEmpty(orderData)) {
            notifyPayFailed((String) null, (String) null, (String) null, (MMCPayController.ServiceContent) null, (String) null);
            return;
        }

        // payParams.serviceContent must be non-null here, since getContent is called on it.
        DebugLog.d((Object) TAG, "[PAY] [Order] [Add] 支付第一步请求添加订单时候开发者生成的ServiceContent内容:\n" + payParams.serviceContent.getContent());

        // 第一步：将订单数据传到服务端保存
        orderManager.addOrder(activity, orderData, new OrderIdListener() {
            @Override
            public void onOrderId(String orderId, int itemNumber) {
                // The server answer can arrive after the activity has finished; it is then dropped
                // without notifying the listener.
                if (PayManager.isActivityDead(activity)) {
                    return;// Check activity is valid
                }
                if (itemNumber == 0 || TextUtils.isEmpty(orderId)) {
                    DebugLog.d((Object) TAG, "[PAY] 支付重试");
                    // Retry hands this same callback back to PayOrderUtil, so a later answer
                    // re-enters this method.
                    PayOrderUtil.retryAddOrder(activity, orderData, this, orderManager, MMCPayController.this);
                } else if (itemNumber == 2) {// 返回免单码
                    DebugLog.d((Object) TAG, "[PAY] 免单");
                    // No channel is launched for a free order; PayOrderUtil receives the listener
                    // list and this controller to finish it.
                    PayOrderUtil.handleFreeOrder(orderId, itemNumber, payParams.productid, payParams.serverid, payParams.serviceContent, listeners, MMCPayController.this);
                } else {
                    DebugLog.d((Object) TAG, "[PAY] 正常支付");
                    try {
                        // Each channel uses the helper field set by its getter; the Google and MM
                        // branches first take their own order id from the server result and fail
                        // the payment if it is empty.
                        if (currentFlow == MMCPayFlow.ALIPAY) {
                            AlipayOrderUtil.pay(activity, alipayHelper, orderId, itemNumber, listeners);
                        } else if (currentFlow == MMCPayFlow.WECHAT) {
                            WXPayOrderUtil.pay(activity, wechatPayHelper, orderId, itemNumber, payParams.isWxPayV3, listeners);
                        } else if (currentFlow == MMCPayFlow.UNIONPAY) {
                            UnionPayOrderUtil.pay(activity, unionPayHelper, orderId, itemNumber, listeners);
                        } else if (currentFlow == MMCPayFlow.GMPAY) {
                            String gmOrderId = PayOrderUtil.getOrderIdFromResult(orderId);
                            if (TextUtils.isEmpty(gmOrderId)) {
                                DebugLog.d((Object) TAG, "[GMPay] getOrderIdFromResult 为空");
                                MMCPayController.this.notifyPayFailed(null, payParams.productid, payParams.serverid, payParams.serviceContent, null);
                                return;
                            }
                            // Only the order id reaches startPurchase; the product, service and
                            // content are kept with it.
                            GooglePayExtra extra = new GooglePayExtra(payParams.productid, payParams.serverid, gmOrderId, payParams.serviceContent);
                            // When the helper is not ready, the new task replaces any earlier
                            // pending one, so only the latest payment starts once onPayFinished
                            // fires.
                            if (googleReady) {
                                pendingTask = null;
                                startGooglePay(activity, googlePayHelper, itemNumber, payParams.serverid, extra);
                            } else {
                                Toast.makeText(activity, R.string.com_velviria_pay_init, Toast.LENGTH_LONG).show();
                                pendingTask = new PendingTask("5") {
                                    @Override
                                    public void run() {
                                        startGooglePay(activity, googlePayHelper, itemNumber, payParams.serverid, extra);
                                    }
                                };
                            }
                        } else if (currentFlow == MMCPayFlow.MMPAY) {
                            String mmOrderId = PayOrderUtil.getOrderIdFromResult(orderId);
                            if (TextUtils.isEmpty(mmOrderId)) {
                                DebugLog.d((Object) TAG, "[MMPay] getOrderIdFromResult 为空");
                                MMCPayController.this.notifyPayFailed(null, payParams.productid, payParams.serverid, payParams.serviceContent, null);
                                return;
                            }
                            if (mmReady) {
                                pendingTask = null;
                                startMmPay(activity, mmPayHelper, mmOrderId, itemNumber, payParams.mmAppCode);
                            } else {
                                Toast.makeText(activity, R.string.com_velviria_pay_init, Toast.LENGTH_LONG).show();
                                pendingTask = new PendingTask("3") {
                                    @Override
                                    public void run() {
                                        startMmPay(activity, mmPayHelper, mmOrderId, itemNumber, payParams.mmAppCode);
                                    }
                                };
                            }
                        }
                    } catch (Exception e) {
                        // The catch covers every channel launch; any exception becomes a failure
                        // that keeps the product and service ids but no order id.
                        DebugLog.e(TAG, "[PAY] pay方法执行出错", e);
                        e.printStackTrace();
                        MMCPayController.this.notifyPayFailed(null, payParams.productid, payParams.serverid, payParams.serviceContent, null);
                    }
                }
            }
        });
    }

    /**
     * The runnable always runs later on the main thread, never synchronously, even when this is
     * called from the main thread.
     */
    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Arguments are captured as finals because the listener is called later on the main thread; a
     * null listener drops the result, and an ExtendedPayListener also receives the order id.
     */
    public void notifyPaid(final String orderId, final String productId, final String serviceId, final ServiceContent serviceContent) {
        post(new Runnable() {
            @Override
            public void run() {
                if (resultListener == null) {
                    return;
                }
                if (resultListener instanceof ExtendedPayListener) {
                    ((ExtendedPayListener) resultListener).onPaySuccess(orderId, productId, serviceId, serviceContent);
                } else {
                    resultListener.onPaySuccess(productId, serviceId, serviceContent);
                }
            }
        });
    }

    /**
     * Uses the same dispatch as notifyPaid, routed to the failure callbacks.
     */
    public void notifyPayFailed(final String orderId, final String productId, final String serviceId, final ServiceContent serviceContent, final String code) {
        post(new Runnable() {
            @Override
            public void run() {
                if (resultListener == null) {
                    return;
                }
                if (resultListener instanceof ExtendedPayListener) {
                    ((ExtendedPayListener) resultListener).onPayFailure(orderId, productId, serviceId, serviceContent);
                } else {
                    resultListener.onPayFailure(productId, serviceId, serviceContent);
                }
            }
        });
    }

    /**
     * Uses the same dispatch as notifyPaid, routed to the cancel callbacks.
     */
    public void notifyPayCancelled(final String orderId, final String productId, final String serviceId, final ServiceContent serviceContent) {
        post(new Runnable() {
            @Override
            public void run() {
                if (resultListener == null) {
                    return;
                }
                if (resultListener instanceof ExtendedPayListener) {
                    ((ExtendedPayListener) resultListener).onPayCancel(orderId, productId, serviceId, serviceContent);
                } else {
                    resultListener.onPayCancel(productId, serviceId, serviceContent);
                }
            }
        });
    }

    /**
     * Null is ignored; duplicates are kept, so the same listener added twice is notified twice.
     */
    public void addListener(OrderIdListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

}
