/*
 * Runs in-app billing through IabHelper: startSetup connects, registers a PurchaseReceiver and
 * queries inventory; startPurchase launches a subscription or normal purchase flow, and the
 * Activity must forward its results to onActivityResult2 for the purchase listener to fire. The
 * purchase, consume, multi-consume and inventory listeners match each sku against the three sku
 * arrays given to the constructor and end in notifySuccess, notifyFailure, notifyCancel or
 * notifyFinished on the PayListener. The shared log builder gathers step markers, is cleared by
 * startPurchase and is saved through PayLog.record on each notify. destroy unregisters the
 * receiver and nulls helper, and each listener tests helper first so late callbacks are dropped. A
 * call that hits IabAsyncInProgressException is only logged.
 */
package oms.mmc.pay.gmpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.R;
import oms.mmc.util.DebugLog;
import oms.mmc.pay.PayListener;
import oms.mmc.pay.PayLog;
import oms.mmc.util.MetaDataUtil;

/**
 * Gmpay(Google Play Pay)
 */
public class GooglePayHelper implements PurchaseReceiver.UpdateListener {

    /**
     * Tag passed to DebugLog for every message this class logs.
     */
    public static final String TAG = "b";
    private Context context;
    /**
     * Created only after setup succeeds, so it stays null if setup fails or has not run; destroy
     * checks it before unregistering.
     */
    private PurchaseReceiver receiver;
    /**
     * Set to null by destroy. startPurchase, onActivityResult2 and onPurchasesUpdated use it
     * without a null check, so they are to be called only between construction and destroy.
     */
    private IabHelper helper;

    /**
     * Any of the three arrays may be null. A sku is matched by exact equals, first against
     * consumables, then non-consumables, then subscriptions, so a sku listed in two arrays is
     * handled by the first match.
     */
    private final String[] consumableSkus;
    private final String[] nonConsumableSkus;
    private final String[] subscriptionSkus;

    private PayListener payListener;
    /**
     * Optional; when set it decides whether the batch of owned consumables found by an inventory
     * query is consumed.
     */
    private ConsumeChecker consumeFilter;

    /**
     * The caller's order id from the last startPurchase; it only goes into the log text, while
     * listeners receive the order id taken from the Purchase.
     */
    private String orderId;
    /**
     * When non-null, owned subscriptions found by an inventory query are handed to it instead of
     * to notifySuccess.
     */
    private ConsumeCallback consumeCallback;

    public GooglePayHelper(Context context,
                           String[] consumableSkus,
                           String[] nonConsumableSkus,
                           String[] subscriptionSkus,
                           PayListener payListener,
                           ConsumeChecker consumeFilter) {

        // The GM_KEY manifest meta-data becomes the key passed to IabHelper; if it is missing or
        // empty the constructor throws before any field is set.
        String gmKey = MetaDataUtil.getString(context, "GM_KEY");
        if (TextUtils.isEmpty(gmKey)) {
            throw new IllegalArgumentException("请检查你的Manifest里是否设置了GM_KEY的mete-data!");
        }

        this.context = context;
        this.consumableSkus = consumableSkus;
        this.nonConsumableSkus = nonConsumableSkus;
        this.subscriptionSkus = subscriptionSkus;
        this.payListener = payListener;
        this.consumeFilter = consumeFilter;
        this.helper = new IabHelper(this.context, gmKey);
    }
    /**
     * Each notify method saves the whole buffer, so a record holds every step marker since the
     * last startPurchase, e.g. start, normal purchase, purchase success, consume success, and then
     * the success marker.
     */
    private StringBuilder log = new StringBuilder();
    // 购买流程结束后回调
    IabHelper.PurchaseListener purchaseListener = new IabHelper.PurchaseListener() {
        @Override
        public void onPurchaseFinished(GooglePayResult result, Purchase purchase) {
            logInfo("Purchase finished: " + result + ", purchase: " + purchase);
            if (helper == null) return;
            if (result.isFailure()) {
                log.append("购买失败===>");
                logInfo("Error purchasing: " + result);
                showErrorMessage(result);
                // Only the codes below count as a cancel; every other failure code goes to
                // notifyFailure, with the purchase's order id when there is a purchase.
                int code = result.getResponseCode();
                // -1005 和 1 视为取消
                if (code == -1005 || code == 1) {
                    notifyCancel(purchase);
                } else {
                    if (purchase != null) {
                        notifyFailure(purchase.purchaseOrderId, result);
                    } else {
                        notifyFailure(null, result);
                    }
                }
                return;
            }
            // A success without a purchase or with an empty sku ends here and no listener is told.
            if (purchase == null) return;
            logInfo("Purchase successful.");
            String sku = purchase.getSku();
            if (TextUtils.isEmpty(sku)) return;

            //我们接着处理购买。

            if (consumableSkus != null) {
                // 首先，去看看是否可以消耗？
                for (int i = 0; i < consumableSkus.length; i++) {
                    if (sku.equals(consumableSkus[i])) {
                        // 可消耗的商品，去消耗
                        logInfo("Purchase 是可以消耗的");
                        try {
                            log.append("购买可消耗成功,去消费===>");
                            helper.consumeAsync(purchase, consumeListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            logError("Error consuming ... Another async operation in progress.");
                        }
                        return;
                    }
                }
            }

            if (nonConsumableSkus != null) {
                // 检查是否购买了不可消耗的商品
                for (int i = 0; i < nonConsumableSkus.length; i++) {
                    if (sku.equals(nonConsumableSkus[i])) {
                        logInfo("Purchase 是不可消耗的");
                        log.append("购买不可消耗成功===>");
                        notifySuccess(purchase);
                        return;
                    }
                }
            }

            if (subscriptionSkus != null) {
                // 检查是否购买了订阅
                for (int i = 0; i < subscriptionSkus.length; i++) {
                    if (sku.equals(subscriptionSkus[i])) {
                        logInfo("Purchase 是订阅");
                        log.append("购买订阅成功===>");
                        notifySuccess(purchase);
                        return;
                    }
                }
            }

            // 未登记的商品：通知成功后再消耗
            try {
                notifySuccess(purchase);
                helper.consumeAsync(purchase, consumeListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                logError("Error consuming ... Another async operation in progress.");
            }

        }
    };
    // 消费品流程结束后回调
    private IabHelper.ConsumeListener consumeListener = new IabHelper.ConsumeListener() {
        /**该方法用于在将商品的消费信息提交到 Google Play Service 之后。
         * 此时我们应该使应用程序的内部状态与 Google Play Service 的状态同步，使应用程序正确处理商品消费。*/
        @Override
        public void onConsumeFinished(Purchase purchase, GooglePayResult result) {
            logInfo("Consumption finished. Purchase: " + purchase + ", result: " + result);

            // If we were disposed of in the meantime, quit.
            if (helper == null) return;

            if (result.isSuccess()) {
                logInfo("Consumption successful. Provisioning.");
                log.append("消费成功===>");
                notifySuccess(purchase);
            } else {
                log.append("消费失败===>");
                logInfo("Error while consuming: " + result);
                if (purchase != null) {
                    notifyFailure(purchase.getOrderId(), result);
                } else {
                    notifyFailure(null, result);
                }
            }
            logInfo("End consumption flow.");
        }
    };

    /**
     * purchases and results are paired by index, so the loop relies on both lists having the same
     * length; each purchase gets its own success or failure notification.
     */
    private IabHelper.ConsumeMultiListener consumeMultiListener = new IabHelper.ConsumeMultiListener() {
        @Override
        public void onConsumeMultiFinished(List<Purchase> purchases, List<GooglePayResult> results) {
            // If we were disposed of in the meantime, quit.
            if (helper == null) return;

            logInfo("start multi consumption flow");

            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                GooglePayResult result = results.get(i);

                logInfo("Consumption finished. Purchase: " + purchase + ", result: " + result);

                if (result.isSuccess()) {
                    logInfo("Consumption successful. Provisioning.");
                    notifySuccess(purchase);
                } else {
                    logInfo("Error while consuming: " + result);
                    if (purchase != null) {
                        notifyFailure(purchase.getOrderId(), result);
                    } else {
                        notifyFailure(null, result);
                    }
                }
            }

            logInfo("End multi consumption flow.");
        }
    };

    /**在收到异步查询清单已完成通知时调用 */
    private IabHelper.QueryInventoryListener inventoryListener = new IabHelper.QueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(GooglePayResult result, Inventory inventory) {
            logInfo("Query inventory finished.");

            // 已经拆卸或无法初始化
            if (helper == null) return;

            // 是购物错误吗？
            if (result.isFailure()) {
                logError("Failed to query inventory: " + result);
                showErrorMessage(result);
                notifyFinished();
                return;
            }

            logInfo("Query inventory was successful.");

            if (nonConsumableSkus != null && nonConsumableSkus.length > 0) {
                for (int i = 0; i < nonConsumableSkus.length; i++) {
                    if (inventory.hasPurchase(nonConsumableSkus[i])) {
                        Purchase purchase = inventory.getPurchase(nonConsumableSkus[i]);
                        notifySuccess(purchase);
                    }
                }
            }

            if (consumableSkus != null && consumableSkus.length > 0) {
                List<Purchase> purchases = new ArrayList<Purchase>();
                for (int i = 0; i < consumableSkus.length; i++) {
                    // 自动检测online_开头的商品
                    if (inventory.hasPurchase(consumableSkus[i])
                            || consumableSkus[i].startsWith("online_")) {
                        Purchase purchase = inventory.getPurchase(consumableSkus[i]);
                        if (purchase != null) {
                            purchases.add(purchase);
                        }
                    }
                }
                if (!purchases.isEmpty()) { // 至少有一个...
                    try {
                        // When the checker returns false, none of the owned consumables are
                        // consumed and none is reported to the listener.
                        if (consumeFilter != null) {
                            if (consumeFilter.allowConsume(purchases)) {
                                helper.consumeMultiAsync(purchases, consumeMultiListener);
                            }
                        } else {
                            helper.consumeMultiAsync(purchases, consumeMultiListener);

                        }
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        logError("Error consuming ... Another async operation in progress.");
                    }
                }
            }


            if (subscriptionSkus != null && subscriptionSkus.length > 0) {
                for (int i = 0; i < subscriptionSkus.length; i++) {
                    if (inventory.hasPurchase(subscriptionSkus[i])) {
                        Purchase purchase = inventory.getPurchase(subscriptionSkus[i]);
                        if (consumeCallback != null) {
                            consumeCallback.onSubscriptionPurchased(purchase);
                        } else {
                            notifySuccess(purchase);
                        }
                    }
                }
            }

            // Batch consumption started above completes asynchronously, so its success or failure
            // notifications arrive after this finished call.
            notifyFinished();
        }
    };

    /**
     * Google消耗品过滤器
     */
    public interface ConsumeChecker {
        boolean allowConsume(List<Purchase> purchases);
    }

    /**
     * Google订阅购买回调
     */
    public interface ConsumeCallback {
        void onSubscriptionPurchased(Purchase purchase);
    }

    private void showToastResource(int resId) {
        showToast(context.getString(resId));
    }

    /**
     * Toasts must be shown on the main thread, so a call from another thread posts the work to a
     * main-looper Handler.
     */
    private void showToast(final String message) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Only the listed codes map to a message. A null result selects -1, and any code without a
     * case, such as the -1005 and 1 that purchaseListener treats as a cancel, leaves msg at -1 so
     * no toast appears.
     */
    private void showErrorMessage(GooglePayResult result) {
        int msg = -1;
        switch (result != null ? result.getResponseCode() : -1) {
            case -1010:
                msg = R.string.com_velviria_pay_gm_error_code_m1010;
                break;
            case -1009:
                msg = R.string.com_velviria_pay_gm_error_code_m1009;
                break;
            case -1008:
                msg = R.string.com_velviria_pay_gm_error_code_m1008;
                break;
            case -1007:
                msg = R.string.com_velviria_pay_gm_error_code_m1007;
                break;
            case -1006:
                msg = R.string.com_velviria_pay_gm_error_code_m1006;
                break;
            case -1004:
                msg = R.string.com_velviria_pay_gm_error_code_m1004;
                break;
            case -1003:
                msg = R.string.com_velviria_pay_gm_error_code_m1003;
                break;
            case -1002:
                msg = R.string.com_velviria_pay_gm_error_code_m1002;
                break;
            case -1001:
                msg = R.string.com_velviria_pay_gm_error_code_m1001;
                break;

            case 3:
                msg = R.string.com_velviria_pay_gm_error_code_3;
                break;
            case 4:
                msg = R.string.com_velviria_pay_gm_error_code_4;
                break;
            case 5:
                msg = R.string.com_velviria_pay_gm_error_code_5;
                break;
            case 6:
                msg = R.string.com_velviria_pay_gm_error_code_6;
                break;
            case 7:
                msg = R.string.com_velviria_pay_gm_error_code_7;
                break;
            case 8:
                msg = R.string.com_velviria_pay_gm_error_code_8;
                break;
            default:
        }
        if (msg != -1) {
            showToastResource(msg);
        }
    }

    private void logInfo(String logMsg) {
        DebugLog.info(TAG, logMsg);
    }

    private void logError(String logMsg) {
        DebugLog.error(TAG, logMsg);
    }

    /**
     * Nulling helper makes listeners that are still pending return early, and it makes a later
     * startSetup do nothing.
     */
    public void destroy() {
        // 销毁广播
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }

        logInfo("Destroying helper.");
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
    }

    /**
     * Must be called from the Activity's onActivityResult; IabHelper decides whether the result
     * belongs to its purchase flow and, if so, purchaseListener runs from there.
     */
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        logInfo("[GMPay]onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (helper.handleActivityResult(requestCode, resultCode, data)) {
            logInfo("onActivityResult handled by IABUtil.");
        }
    }

    /**
     * The order id passed here comes from the Purchase or is null; the response code is sent as a
     * string, or as null when result is null.
     */
    public void notifyFailure(String orderId, GooglePayResult result) {
        log.append("onGMPayFailture:"+this.orderId);
        PayLog.record(context,log.toString());
        if (payListener != null) {
            String code = result == null ? null : String.valueOf(result.getResponseCode());
            payListener.onFailure(orderId, code);
        }

    }

    /**
     * purchase must be non-null. A PayResultListener gets onPaySuccess with the consumable flag
     * and the request and entitlement ids; a plain PayListener gets onRetry with only the order
     * id.
     */
    public void notifySuccess(Purchase purchase) {
        log.append("onGMPaySuccessed:"+orderId);
        PayLog.record(context, log.toString());
        if (payListener != null) {
            if (payListener instanceof PayResultListener) {
                PayResultListener listener2 = (PayResultListener) this.payListener;
                listener2.onPaySuccess(purchase.getOrderId(), purchase.isConsumable, purchase.userRequestId, purchase.entitlementId);
            } else {
                payListener.onRetry(purchase.getOrderId());
            }
        }
    }

    /**
     * A cancel goes to onResult with the purchase's order id, or with null when there is no
     * purchase.
     */
    public void notifyCancel(Purchase purchase) {
        log.append("onGMPayCancel:"+orderId);
        PayLog.record(context,log.toString());
        if (payListener != null) {

            String orderNo = purchase != null ? purchase.getOrderId() : null;
            payListener.onResult(orderNo);
        }
    }


    /**
     * A PayResultListener gets onPayFinished; any other listener gets onPayCompleted.
     */
    public void notifyFinished() {
        if (payListener != null) {
            if (payListener instanceof PayResultListener) {
                ((PayResultListener) payListener).onPayFinished();
            } else {
                payListener.onPayCompleted();
            }
        }
    }

    /**
     * Returns false when setup has not finished, when a subscription sku is not supported, or when
     * the launch throws; true only means a flow started, and its outcome arrives later in
     * purchaseListener. It stores orderId and resets the log before launching.
     */
    public boolean startPurchase(Activity context, String sku, int requestCode, String orderId, String extraData) {

        if (!helper.setupDone) { //是否建立连接
            showToastResource(R.string.com_velviria_pay_cannot_connect_message);
            return false;
        }
        this.orderId = orderId;
        try {
            log.delete(0, log.length());
        } catch (Exception e) {

        }
        log.append("开始购买===>");

        // Check for subscription.
        if (subscriptionSkus != null && subscriptionSkus.length > 0) {
            boolean isSubscription = false;
            for (int i = 0; i < subscriptionSkus.length; i++) {
                if (subscriptionSkus[i].equals(sku)) {
                    isSubscription = true;

                    break;
                }
            }

            if (isSubscription) {
                if (!helper.subscriptionsSupported()) {
                    showToastResource(R.string.com_velviria_pay_subscription_not_support);
                    return false;
                }
                try {
                    log.append("购买订阅===>");
                    helper.launchSubscriptionPurchaseFlow(context, sku, requestCode,
                            purchaseListener, extraData);

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();

                    showToastResource(R.string.com_velviria_pay_cannot_pay_error);
                    return false;
                }
            }
        }

        try {
            log.append("购买普通===>");
            helper.launchPurchaseFlow(context, sku, requestCode,
                    purchaseListener, extraData);

            return true;
        } catch (Exception e) {
            e.printStackTrace();

            showToastResource(R.string.com_velviria_pay_cannot_pay_error);
            return false;
        }
    }

    // 建立 Google Play 结算连接并查询库存
    public void startSetup() {
        // Does nothing after destroy or once setup is done, so repeated calls do not register a
        // second receiver.
        if (helper == null || helper.setupDone) {
            return;
        }

        logInfo("Starting setup.");
        helper.startSetup(new IabHelper.SetupListener() {
            @Override
            public void onSetupFinished(GooglePayResult result) {
                logInfo("Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    logError("Problem setting up in-app billing: " + result);
                    showToastResource(R.string.com_velviria_pay_cannot_connect);
                    return;
                }

                // 初始化期间已被销毁则退出
                if (helper == null) return;

                // 注册广播，以便收到购买更新通知
                receiver = new PurchaseReceiver(GooglePayHelper.this);
                // Each broadcast with this action reaches onPurchasesUpdated, which queries
                // inventory again.
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                context.registerReceiver(receiver, filter);

                logInfo("Setup successful. Querying inventory.");
                try {
                    helper.queryInventoryAsync(inventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    logError("Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    /**
     * Queries inventory again on every broadcast; if a purchase or consume is still running, the
     * query is dropped with only a log line.
     */
    @Override
    public void onPurchasesUpdated() {
        // 收到购买更新广播后重新查询库存。
        logInfo("Received broadcast notification. Querying inventory.");

        try {
            helper.queryInventoryAsync(inventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            logError("Error querying inventory. Another async operation in progress.");
        }

    }
}
