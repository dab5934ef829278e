/*
 * Runs one purchase screen. onCreate unpacks PayIntentParams and probes which pay SDKs are
 * present. onViewCreated finds the views, requests the order info, builds the pay-mode list and
 * wires the buttons. A pay click starts the chosen flow through MMCPayController, whose callbacks
 * land in onPaySuccess, onPayFailure or onPayCancel. resultCode holds the state throughout: 1003
 * before paying or after a cancel, 1004 while a flow runs, 1001 on success, 1002 on failure. It
 * becomes the host activity's result, with the params attached.
 */
package oms.mmc.pay;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvavan.pay.PayManager;
import com.velviria.base.http.HttpListener;
import com.velviria.base.http.HttpManager;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.error.HttpError;

import java.util.List;

import oms.mmc.R;
import oms.mmc.app.callback.FragmentCallback;
import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.pay.alipay.AlipayHelper;
import oms.mmc.pay.config.PayConfig;
import oms.mmc.pay.dialog.PayDialogHelper;
import oms.mmc.pay.gmpay.GooglePayHelper;
import oms.mmc.pay.network.NetworkUtil;
import oms.mmc.pay.order.OrderInfoRequest;
import oms.mmc.pay.prize.MMCPrizeActivity;
import oms.mmc.pay.service.SaveOrderService;
import oms.mmc.pay.unionpay.UnionPayHelper;
import oms.mmc.pay.wxpay.WXPayHelper;
import oms.mmc.util.CommonUtil;
import oms.mmc.util.DebugLog;
import oms.mmc.util.OnlineConfig;
import oms.mmc.util.PreferenceUtil;
import oms.mmc.util.TimeUtil;
import oms.mmc.util.UdidUtil;
import oms.mmc.widget.NoNetworkDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MMCPayFragment extends BaseFragment implements FragmentCallback, MMCPayController.PayResultListener {
    public static final String TAG = "";
    /**
     * Static and not final. It is used both to request READ_PHONE_STATE and to start
     * MMCPrizeActivity; the prize answer is told apart by its result code, not by this number.
     */
    public static int PERMISSION_REQUEST_CODE = 10000;
    protected PayIntentParams intentParams;
    /**
     * Index into onLineParams, set by the adapter's select listener; it stays 0, the first mode,
     * when the user picks none.
     */
    protected int selectedIndex = 0;
    /**
     * Set in onCreate from CommonUtil.getEncryptMode. When true, the online pay-mode config is
     * decrypted with CryptoUtil before parsing.
     */
    protected boolean useEncryption = false;
    protected View proDetailLayout;
    protected ListView choiceListView;
    protected View successLayout;
    protected TextView proNameView;
    protected TextView productNameView;
    private View moneyLayout;
    protected TextView productNumberView;
    protected TextView productMoneyView;
    protected Button payButton;
    protected TextView prizeButton;
    protected View loadLayout;
    protected TextView debugInfoView;
    protected PayDialogHelper payDialogHelper;
    protected PayModeAdapter payModeAdapter;
    /**
     * The filtered pay modes built by loadOnLineParams, read by doPay and resumePendingCheck at
     * selectedIndex.
     */
    protected List<MMCPayOnLineParams> onLineParams;
    protected ProgressDialog progressDialog;
    protected MMCPayController payController;
    /**
     * Starts at 1003, so leaving before any payment reports a cancel to the host.
     */
    protected int resultCode = 1003;
    protected AlipayHelper aliPayHandler;
    protected WXPayHelper wxPayHandler;
    protected UnionPayHelper unionPayHandler;
    protected GooglePayHelper gmPayHandler;
    /**
     * Keeps a repeated refreshPayInfo, for example after picking a prize, from starting a second
     * timer.
     */
    private boolean countDownStarted = false;
    private CountDownTimer countDownTimer;
    protected TextView timeTipView;
    protected TextView countTimeView;
    protected TextView originalPriceView;
    protected TextView timeLimitPriceView;
    protected View prizeLayout;
    protected TextView couponPriceView;
    protected TextView finalPriceView;
    private View moneyLayout2;
    private String prizeName;


    /**
     * Wraps the whole Intent in the arguments, and onCreate then reads PayIntentParams from that
     * Intent's extras under the same key. A null intent leaves the fragment without arguments,
     * which makes onCreate finish the activity.
     */
    public static MMCPayFragment newInstance(Intent intent) {
        MMCPayFragment f = new MMCPayFragment();
        Bundle args = new Bundle();
        if (intent != null) {
            args.putParcelable("com_velviria_pay_intent_params", intent);
            f.setArguments(args);
        }
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each of the four checks finishes the host and returns before payController is made.
        // onCreateView then returns no view, so onViewCreated never runs on a half-set fragment.
        Bundle b = getArguments();
        if (b == null) {
            DebugLog.log(TAG, "getArguments参数不能为空");
            getActivity().finish();
            return;
        }
        Intent intent = b.getParcelable("com_velviria_pay_intent_params");
        if (intent == null) {
            DebugLog.log(TAG, "Intent 参数数据不能为空");
            getActivity().finish();
            return;
        }
        intentParams = intent.getParcelableExtra("com_velviria_pay_intent_params");
        if (intentParams == null) {
            DebugLog.log(TAG, "PayIntentParams 必须不能为空");
            getActivity().finish();
            return;
        }
        if (TextUtils.isEmpty(intentParams.productid)) {
            DebugLog.log(TAG, "");
            getActivity().finish();
            return;
        }

        // OnlineConfig must be set up before loadOnLineParams and showProductInfo read values from
        // it.
        OnlineConfig.init(getActivity());
        this.useEncryption = CommonUtil.getEncryptMode(getActivity()) != 0;
        payController = new MMCPayController(getActivity(), this);
        payDialogHelper = new PayDialogHelper(getActivity());
        // initPaySdks needs payController, so it runs last.
        initPaySdks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each cleanup is null-checked because onCreate may have returned early. cancel receives
        // the same object that queryOrderStatus passes to sendRequest.
        if (payController != null) {
            payController.release();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (getActivity() != null) {
            HttpManager.getInstance(getActivity()).cancel(this);
        }
    }

    protected void initPaySdks() {
        // A handler is made only when the flag is on and the SDK's entry class loads. Otherwise it
        // stays null, and doPay will not start that flow.
        if (intentParams.enableAliPay) {
            try {
                Class.forName("com.alipay.sdk.app.PayTask");
                aliPayHandler = payController.getAlipayHelper(getActivity());
            } catch (ClassNotFoundException e) {
                aliPayHandler = null;
                DebugLog.print(TAG, "没有引入支付宝支付的SDK\n"
                        + "compile 'com.alipay:msp:15.1.3:sdk'\n"
                        + "compile 'com.taobao:utdid:1.0.0'");
            }
        }
        if (intentParams.enabWxPay) {
            try {
                Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
                wxPayHandler = payController.getWechatPayHelper(getActivity());
            } catch (ClassNotFoundException e) {
                wxPayHandler = null;
                DebugLog.print(TAG, "没有引入微信支付的SDK\n"
                        + "compile 'com.tencent:mmsdk:1.8'");
            }
        }
        if (intentParams.enabUnionPay) {
            try {
                Class.forName("com.unionpay.UPPayAssistEx");
                unionPayHandler = payController.getUnionPayHelper(getActivity());
            } catch (ClassNotFoundException e) {
                DebugLog.print(TAG, "没有引入银联支付的SDK\n"
                        + "compile 'com.union:biiiling:3.3.5'");
                unionPayHandler = null;
            }
        }
        // Google Pay needs CommonUtil.isGooglePlayAvailable and the enabGmPay flag; no class probe
        // is done for it.
        if (CommonUtil.isGooglePlayAvailable(getActivity()) && intentParams.enabGmPay) {

            gmPayHandler = payController.getGooglePayHelper(getActivity(), intentParams.consumableSkus, intentParams.nonConsumableSkus, intentParams.subscribedSkus);
        }

        // With no handler at all, no listener is added, and intentParams.orderId keeps whatever
        // the caller passed in.
        if (aliPayHandler != null
                || wxPayHandler != null
                || unionPayHandler != null
                || gmPayHandler != null) {
            payController.addListener(new OrderIdCallback());
        }
    }

    /**
     * Stores each new order id in preferences under "last_order_id" and in intentParams, where
     * queryOrderStatus and the returned result read it; itemNumber is ignored.
     */
    public class OrderIdCallback implements MMCPayController.OrderIdListener {
        @Override
        public void onOrderId(String orderId, int itemNumber) {
            PreferenceUtil.put(getActivity(), "last_order_id", orderId);
            intentParams.orderId = orderId;
        }
    }

    /**
     * Reads the key that onSaveInstanceState writes; a missing entry sets intentParams to null.
     */
    public void restoreIntentParams(Bundle intentParamsBundle) {
        intentParams = intentParamsBundle
                .getParcelable("com_velviria_pay_intent_params");
    }

    private void initViews(View v) {
        choiceListView = v
                .findViewById(R.id.com_velviria_pay_choice_listview);

        proDetailLayout = v.findViewById(
                R.id.com_velviria_pay_pro_detail);
        loadLayout = v.findViewById(
                R.id.com_velviria_pay_load_layout);
        successLayout = v.findViewById(
                R.id.com_velviria_pay_suc_layout);
        proNameView = v
                .findViewById(R.id.com_velviria_pay_suc_pro_name);
        payButton = v
                .findViewById(R.id.com_velviria_pay_button);
        debugInfoView = v.findViewById(R.id.com_velviria_pay_duct_debug_info);
        debugInfoView.setVisibility(View.GONE);
        productNameView = v
                .findViewById(R.id.com_velviria_pay_duct_name);
        moneyLayout = v.findViewById(
                R.id.com_velviria_pay_duct_money_layout);
        productNumberView = v
                .findViewById(R.id.com_velviria_pay_duct_number);
        productMoneyView = v
                .findViewById(R.id.com_velviria_pay_duct_money);
        prizeButton = v
                .findViewById(R.id.com_velviria_prize_button);
        moneyLayout2 = v.findViewById(
                R.id.com_velviria_pay_duct_money_layout2);
        timeTipView = v
                .findViewById(R.id.com_velviria_pay_tv_time_tip);
        countTimeView = v
                .findViewById(R.id.com_velviria_pay_tv_count_time);
        originalPriceView = v.findViewById(
                R.id.com_velviria_pay_tv_original_price);
        timeLimitPriceView = v.findViewById(
                R.id.com_velviria_pay_tv_time_limit_price);
        prizeLayout = v.findViewById(
                R.id.com_velviria_pay_prize_layout);
        couponPriceView = v.findViewById(
                R.id.com_velviria_pay_tv_coupon_price);
        finalPriceView = v.findViewById(
                R.id.com_velviria_pay_tv_final_price);
        // The prize button is made visible only when prizes are enabled and user id, channel and
        // product id are all non-null. Otherwise its visibility stays as the layout sets it.
        if (intentParams.enablePrize && intentParams.userid != null && intentParams.channel != null && intentParams.productid != null) {
            prizeButton.setVisibility(View.VISIBLE);
        }

        // Starts in the detail state with both price layouts hidden; showProductInfo later shows
        // exactly one of them.
        proDetailLayout.setVisibility(View.VISIBLE);
        moneyLayout.setVisibility(View.GONE);
        moneyLayout2.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(View.GONE);

    }

    protected void loadOnLineParams() {

        // The order-info request goes out first. Its result arrives through callbacks, separately
        // from the pay-mode list built below.
        refreshPayInfo();

        String onLineParamsKey = intentParams.onLineParamsKey;
        if (TextUtils.isEmpty(onLineParamsKey)) {
            onLineParamsKey = "payment";
        }
        // An empty config value, or one that parses to a null or empty list, falls back to the
        // default list for enabGmPay. With useEncryption on, text that fails to decrypt becomes an
        // empty string before parsing.
        String onLineParamsJson = OnlineConfig.getInstance().getValue(getActivity(),
                onLineParamsKey, "");
        if (!TextUtils.isEmpty(onLineParamsJson)) {
            onLineParams = MMCPayOnLineParams.parse(useEncryption ? new String(CryptoUtil.decrypt(onLineParamsJson)) : onLineParamsJson);
            if (onLineParams == null || onLineParams.size() <= 0) {
                onLineParams = MMCPayOnLineParams.getDefaultList(getActivity(), intentParams.enabGmPay);
            }
        } else {
            onLineParams = MMCPayOnLineParams.getDefaultList(getActivity(), intentParams.enabGmPay);
        }
        // Filtering always runs last, on parsed and default lists alike, with the four handlers as
        // initPaySdks left them.
        onLineParams = MMCPayOnLineParams.filter(onLineParams, aliPayHandler, wxPayHandler, unionPayHandler, gmPayHandler);
    }


    protected void refreshPayInfo() {

        // The debug block shows only in debug builds or test mode; otherwise it stays hidden from
        // initViews.
        if (DebugLog.isDebug || PayConfig.isTestMode()) {
            debugInfoView.setVisibility(View.VISIBLE);
            String env = "当前支付接口:" + ((PayConfig.isTestMode()) ? "" : "");
            String logLevel = "当前应用Log状态L.debug:" + (DebugLog.isDebug ? "true" : "false");
            debugInfoView.setText("此调试信息在正式环境会自动隐藏\n" + env + "\n" + logLevel);
        }

        // Shows the caller's product text at once, before the server answers; showProductInfo
        // overwrites it later.
        if (!TextUtils.isEmpty(intentParams.productContent)) {
            String txt = getString(R.string.com_velviria_pay_act_product_name) + intentParams.productContent;
            productNameView.setText(txt);
        }

        final ProgressDialog dialog = payDialogHelper.showProgress(R.string.com_velviria_pay_order_info_request);
        String apiUrl = PayConfig.getOrderInfoUrl();
        // Online orders ask a separate order-info endpoint.
        if (PayIntentParams.isOnlineOrder(intentParams)) {
            apiUrl = PayConfig.getOnlineOrderInfoUrl();
        }

        OrderInfoRequest.request(getActivity(), apiUrl, intentParams, new OrderInfoRequest.Callback() {

            @Override
            public void onFail(String errorMsg) {
                // Both callbacks drop the result when the activity is gone, so no dialog or toast
                // touches a dead window.
                if (PayManager.isActivityDead(getActivity()))
                    return;

                payDialogHelper.dismiss(dialog);
                // The retry dialog calls refreshPayInfo again, so each failure repeats the whole
                // request, progress dialog included.
                setRetryAction();
                Toast.makeText(getActivity(), R.string.com_velviria_pay_retry_message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(OrderInfoRequest.OrderInfo orderInfo) {
                if (PayManager.isActivityDead(getActivity())) {
                    return;
                }
                payDialogHelper.dismiss(dialog);
                showProductInfo(orderInfo);
            }
        });

    }

    private void applyOrderInfo(OrderInfoRequest.OrderInfo orderInfo) {
        // For online orders the server's serverid, productName and productContent replace the
        // caller's, so later pay calls carry the server's ids.
        intentParams.serverid = orderInfo.serverId;
        intentParams.productName = orderInfo.productName;
        intentParams.productContent = orderInfo.productContent;
        // A caller-supplied serviceContent is kept; only a missing one is built from the ids. With
        // productid "p1", serverid "s1" and both online ids null, org.json's put drops the null
        // keys, giving {"product_id":"p1","server_id":"s1"}.
        if (intentParams.serviceContent == null) {
            JSONObject jo = new JSONObject();
            try {
                jo.put("product_id", intentParams.productid);
                jo.put("server_id", intentParams.serverid);
                jo.put("online_server_id", intentParams.onLineServerId);
                jo.put("online_order_id", intentParams.onLineOrderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            intentParams.serviceContent = new MMCPayController.ServiceContent(1, jo.toString());
        }
    }

    private void showProductInfo(OrderInfoRequest.OrderInfo orderInfo) {

        // Only online orders take the server's ids; other orders keep what the caller passed.
        if (PayIntentParams.isOnlineOrder(intentParams)) {
            applyOrderInfo(orderInfo);
        }
        //根据限时折扣字段的有无来判断是否使用之前的支付界面
        int openTimeLimitType = TextUtils.isEmpty(intentParams.productOriginPrice) ? 1 : 2;

        String nameLabel = getString(R.string.com_velviria_pay_act_product_name);
        String numberLabel = getString(R.string.com_velviria_pay_act_product_num);
        String moneyLabel = getString(R.string.com_velviria_pay_act_product_money);

        // An original price selects the newer layout. productOriginPrice "49" gives type 2 and
        // moneyLayout2, while an empty one gives type 1 and the older moneyLayout.
        if (openTimeLimitType == 2) {
            //显示新的UI
            moneyLayout2.setVisibility(View.VISIBLE);
            // useCustomerProName prefers the caller's product text over the server's.
            String proTitle = intentParams.useCustomerProName ? nameLabel + intentParams.productContent : nameLabel + orderInfo.productContent;
            productNameView.setText(proTitle);
            // No coupon title hides the whole prize row.
            if (TextUtils.isEmpty(intentParams.couponTitle)) {
                prizeLayout.setVisibility(View.GONE);
            } else {
                prizeLayout.setVisibility(View.VISIBLE);
                couponPriceView.setText(intentParams.couponTitle);
            }
            originalPriceView.setText(getString(R.string.com_velviria_pay_act_original_price, intentParams.productOriginPrice));
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // An original price of exactly "0" hides the struck-through view but keeps its space,
            // since INVISIBLE views still take part in layout.
            if ("0".equals(intentParams.productOriginPrice)) {
                originalPriceView.setVisibility(View.INVISIBLE);
            }

            timeLimitPriceView.setText(Html.fromHtml(getString(R.string.com_velviria_pay_act_time_limit_price, orderInfo.price)));
            // The prize price applies only when the server sent one and a prize is chosen. With
            // prizePrice "9.9" but no prizeid, the final price stays orderInfo.price.
            String finalPrice = (!TextUtils.isEmpty(orderInfo.prizePrice) && !TextUtils.isEmpty(intentParams.prizeid)) ? orderInfo.prizePrice : orderInfo.price;
            finalPriceView.setText(Html.fromHtml(getString(R.string.com_velviria_pay_act_final_price, finalPrice)));
            //倒计时
            OnlineConfig onlineConfig = OnlineConfig.getInstance();
            // parseBoolean is true only for "true" in any letter case, so a config value such as
            // "1" hides the countdown views. The timer below still runs either way.
            boolean timeLimitEnabled = Boolean.parseBoolean(onlineConfig.getValue(getActivity(), "show_mmc_pay_count_time", "true"));
            if (!timeLimitEnabled) {
                timeTipView.setVisibility(View.INVISIBLE);
                countTimeView.setVisibility(View.INVISIBLE);
            }
            // Started at most once per fragment; the flag stays true after the timer ends, and
            // onDestroy cancels the timer.
            if (!countDownStarted) {
                countDownStarted = true;
                String timeLimitStr = onlineConfig.getValue(getActivity(), "mmc_pay_count_time", "15");
                // Minutes from config, default 15, become milliseconds: 15 gives 900000. A
                // non-numeric value throws NumberFormatException here, and the int product stays
                // in range only up to 35791 minutes.
                int timeLimit = Integer.parseInt(timeLimitStr.trim());
                timeLimit = timeLimit * 60 * 1000;
                countDownTimer = new CountDownTimer(timeLimit, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Whole seconds left, rounded down: 899999 ms gives 899.
                        int seconds = (int) (millisUntilFinished / 1000);
                        countTimeView.setText(TimeUtil.formatCountdown(seconds));
                    }

                    @Override
                    public void onFinish() {
                        //结束
                        countTimeView.setText("00:00");
                    }
                }.start();

            }

        } else {
            moneyLayout.setVisibility(View.VISIBLE);
            String proTitle = intentParams.useCustomerProName ? nameLabel + intentParams.productContent : nameLabel + orderInfo.productContent;
            productNameView.setText(proTitle);
            productNumberView.setText(numberLabel + orderInfo.productNum);


            // hiddenPrice removes the price line entirely; the name and number still show.
            if (intentParams.hiddenPrice) {
                productMoneyView.setVisibility(View.GONE);
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder(moneyLabel);
                // With a chosen prize and a prize price, the normal price is struck through, four
                // spaces follow, and then the prize price in the same colour and 25 dp size as the
                // plain price below. The prize button then shows the prize's name.
                if (!TextUtils.isEmpty(orderInfo.prizePrice) && !TextUtils.isEmpty(intentParams.prizeid)) {
                    //字体设置删除线并变色
                    CommonUtil.appendSpans(builder, orderInfo.price, new StrikethroughSpan());
                    builder.append("    ");
                    CommonUtil.appendSpans(builder, orderInfo.prizePrice, new ForegroundColorSpan(0xFFFF6900), new AbsoluteSizeSpan(25, true));
                    if (!TextUtils.isEmpty(prizeName)) {
                        prizeButton.setText(prizeName + "");
                        prizeButton.setTextColor(0xFFFF6900);
                    }
                } else {
                    CommonUtil.appendSpans(builder, orderInfo.price, new ForegroundColorSpan(0xFFFF6900), new AbsoluteSizeSpan(25, true));
                }
                productMoneyView.setText(builder);
            }
        }
    }


    private void setRetryAction() {

        payDialogHelper.showRetry(new PayDialogHelper.RetryListener() {
            @Override
            public void onRetry() {
                refreshPayInfo();
            }
        });

    }

    protected void setupListeners() {
        // Needs onLineParams, so this must run after loadOnLineParams. The adapter serves both as
        // the list adapter and as the item-click listener, and reports choices through onSelect.
        payModeAdapter = new PayModeAdapter(getActivity(), onLineParams);
        payModeAdapter.setOnSelectListener(new PayModeAdapter.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                selectedIndex = index;
            }
        });
        choiceListView.setOnItemClickListener(payModeAdapter);
        choiceListView.setAdapter(payModeAdapter);


        // One handler serves both buttons and tells them apart by identity.
        ClickHandler h = new ClickHandler();
        payButton.setOnClickListener(h);
        prizeButton.setOnClickListener(h);


    }

    protected void doPay() {

        // Assumes a non-empty list and a valid selectedIndex. The mode id picks the flow, and any
        // id other than WeChat, UnionPay or Google Pay goes to Alipay.
        MMCPayOnLineParams payParams = onLineParams.get(selectedIndex);
        if (DebugLog.isDebug) {
            Toast.makeText(getActivity(), payParams.paymodeName, Toast.LENGTH_SHORT).show();
        }
        if (payParams.paymodeId.equals(PayOrderUtil.MODE_WECHAT)) {// 微信支付
            // Each flow starts only when initPaySdks made its handler.
            if (wxPayHandler != null) {
                startWxPay();
            }
        } else if (payParams.paymodeId.equals(PayOrderUtil.MODE_UNIONPAY)) {// 银联支付通道.
            if (unionPayHandler != null) {
                try {
                    // A permission request is needed only on API 23 or later, with useAndroidM set
                    // and READ_PHONE_STATE not yet granted. The answer reaches
                    // handlePermissionResult, which then starts UnionPay or shows the denial
                    // dialog.
                    boolean realPhone = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && intentParams.useAndroidM
                            && ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED;
                    if (realPhone) {
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
                        return;
                    }
                } catch (Exception e) {
                }
                // Any exception from the permission check is swallowed, and payment goes ahead as
                // if no permission were needed.
                startUnionPay();
            }
        } else if (payParams.paymodeId.equals(PayOrderUtil.MODE_GMPAY)) {
            if (gmPayHandler != null) {
                startGmPay();
            }
        } else {
            if (aliPayHandler != null) {
                startAliPay();
            }
        }

        //加载界面
        showLoading();

    }

    protected void startAliPay() {
        // 1004 marks a flow in progress: the pay button then ignores clicks, and
        // resumePendingCheck may query the server. MMCPayController.currentFlow is static, so it
        // names the last flow started by any instance.
        resultCode = 1004;

        PayAnalytics.onStartAliPay(getActivity());
        MMCPayController.currentFlow = MMCPayController.MMCPayFlow.ALIPAY;
        payController.pay(getActivity(), intentParams);
    }

    protected void startWxPay() {
        resultCode = 1004;
        PayAnalytics.onStartWxPay(getActivity());
        MMCPayController.currentFlow = MMCPayController.MMCPayFlow.WECHAT;
        payController.pay(getActivity(), intentParams);
    }

    protected void startUnionPay() {
        resultCode = 1004;
        PayAnalytics.onStartUnionPay(getActivity());
        MMCPayController.currentFlow = MMCPayController.MMCPayFlow.UNIONPAY;
        payController.pay(getActivity(), intentParams);
    }

    protected void startGmPay() {
        resultCode = 1004;
        PayAnalytics.onStartGmPay(getActivity());
        // Only the Google Pay flow opens progressDialog, though every result callback dismisses
        // it.
        progressDialog = payDialogHelper.showProgress(R.string.com_velviria_pay_order_paying);
        MMCPayController.currentFlow = MMCPayController.MMCPayFlow.GMPAY;
        payController.pay(getActivity(), intentParams);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A prize result carries the chosen prize id and name, and refreshPayInfo refetches the
        // order info so showProductInfo reprices with the prize. Any other result, whatever its
        // request code, goes to payController.
        if (resultCode == MMCPrizeActivity.RESULT_PRIZE) {
            intentParams.prizeid = data.getStringExtra("prize");
            prizeName = data.getStringExtra("prize_name");
            refreshPayInfo();
        } else {
            payController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPaySuccess(String orderId, String productId,
                             MMCPayController.ServiceContent serviceContent) {
        // Set before finishing, so the host receives 1001 together with the params.
        resultCode = 1001;

        payDialogHelper.showSuccessTip();
        payDialogHelper.dismiss(progressDialog);

        // The coupon is consumed only when a prize was used. The request's outcome is only logged,
        // since the activity finishes right after.
        if (!TextUtils.isEmpty(intentParams.prizeid)) {
            consumePrizeCoupon();
        }
        // Started on every success, before the result is set and the page closes.
        SaveOrderService.start(getActivity());

        finishWithResult();
    }

    private void consumePrizeCoupon() {
        // Sends a POST with prize id, user id, device serial and type 0 to the coupon consume URL,
        // using the same retry policy arguments as queryOrderStatus.
        HttpRequest request = new HttpRequest.Builder(PayConfig.getCouponConsumeUrl())
                .setRetryPolicy(7000, 2, 1.0F).setMethod(HttpRequest.POST)
                .addParam("prizeid", intentParams.prizeid)
                .addParam("userid", intentParams.userid)
                .addParam("devicesn", UdidUtil.getDeviceId(getActivity()))
                .addParam("type", 0).build();

        HttpManager.getInstance(getActivity()).sendRequest(request, new HttpListener<String>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onError(HttpError errors) {
                DebugLog.print(errors.getMessage() + "");
            }

            @Override
            public void onSuccess(String datas) {
                DebugLog.print("消耗优惠券成功：" + datas);
            }
        });
    }

    @Override
    public void onPayFailure(String orderId, String productId,
                             MMCPayController.ServiceContent serviceContent) {
        // Failure and cancel differ only in the code handed back. Both return to the detail state,
        // where the pay button works again for 1002 and 1003.
        resultCode = 1002;
        payDialogHelper.dismiss(progressDialog);
        showFailedState();
    }

    @Override
    public void onPayCancel(String orderId, String productId,
                            MMCPayController.ServiceContent serviceContent) {
        resultCode = 1003;
        payDialogHelper.dismiss(progressDialog);
        showFailedState();
    }

    /**
     * Sets the current resultCode as the host's result but returns false, so the host still
     * performs its own back action.
     */
    public boolean onBackPressed() {
        setResultAndReturn();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates, so it always returns false and this fragment never consumes a key.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set by onLeave and cleared by the next onResume's check, so that check runs once per leave.
     */
    protected boolean pendingRefresh = false;

    public void onLeave() {
        pendingRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            resumePendingCheck();
        }
    }

    protected void resumePendingCheck() {
        pendingRefresh = false;

        boolean shouldCheck = false;
        // Checks only when the selected mode's id is "2" and a flow is in progress (1004).
        // Returning after any other mode, or before paying, does nothing.
        if (onLineParams != null && onLineParams.size() > 0) {
            MMCPayOnLineParams params = onLineParams
                    .get(selectedIndex);
            if ("2".equals(
                    params.paymodeId)) {
                shouldCheck = true;
            }
        }

        if (shouldCheck && resultCode == 1004) {
            queryOrderStatus();
        }
    }

    protected void queryOrderStatus() {
        // With no order id, meaning no OrderIdCallback has fired, there is nothing to query.
        if (TextUtils.isEmpty(intentParams.orderId)) {
            return;
        }
        final ProgressDialog dialog = payDialogHelper.showProgress(R.string.com_velviria_pay_order_check);
        String apiUrl = PayConfig.getWxOrderCheckUrl(intentParams.isWxPayV3);

        DebugLog.log(TAG, apiUrl + "");

        // The check sends app key, order id, product id and server id; getWxOrderCheckUrl picks
        // the URL by isWxPayV3.
        HttpRequest request = new HttpRequest.Builder(apiUrl).setRetryPolicy(7000, 2, 1.0F).setMethod(1)
                .addParam("appkey", PayConfig.getAppKey())
                .addParam("ordersn", intentParams.orderId)
                .addParam("product_id", intentParams.productid)
                .addParam("service_id", intentParams.serverid).build();

        DebugLog.log(TAG, intentParams.orderId + "");
        // this is the same object that onDestroy hands to cancel.
        HttpManager.getInstance(getActivity()).sendRequest(request, new HttpListener<String>() {
            private OrderManager.CheckResult result;

            @Override
            public void onFinish() {
                payDialogHelper.dismiss(dialog);

                // onFinish reads what onError or onSuccess stored, so it depends on one of them
                // running first. Only a successful check calls onPaySuccess; any other outcome
                // just closes the dialog.
                if (result.isSuccess()) {
                    onPaySuccess(intentParams.productid, intentParams.serverid, intentParams.serviceContent);
                }
            }

            @Override
            public void onError(HttpError errors) {
                result = OrderManager.failure();
            }

            @Override
            public void onSuccess(String datas) {
                result = OrderManager.parse(datas);
            }
        }, this);
    }

    protected void showFailedState() {
        // When onLineOrderId is set, the result goes back at once and the page closes. Otherwise
        // the detail view returns with a fail tip.
        if (!TextUtils.isEmpty(intentParams.onLineOrderId)) {
            setResultAndReturn();
            getActivity().finish();
            return;
        }
        proDetailLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(View.GONE);
        payDialogHelper.showFailTip();
    }

    /**
     * The result is set first, so it is in place when the activity closes.
     */
    protected void finishWithResult() {
        setResultAndReturn();
        getActivity().finish();
    }

    protected void setResultAndReturn() {

        // The params, including any order id and server fields filled in along the way, travel
        // back under the same key that newInstance used.
        Intent data = new Intent();
        Bundle b = new Bundle();
        b.putParcelable("com_velviria_pay_intent_params", intentParams);
        data.putExtras(b);

        // With no activity, as after detaching, no result is set.
        if (getActivity() != null) {
            getActivity().setResult(resultCode, data);
        }

    }

    /**
     * The details come back later through showFailedState, or the page closes on success.
     */
    protected void showLoading() {
        proDetailLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        loadLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the views must exist before loadOnLineParams, whose refreshPayInfo writes
        // to them, and the list must exist before setupListeners builds the adapter.
        initViews(view);
        loadOnLineParams();
        setupListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No controller means onCreate returned early and the activity is finishing, so no view is
        // made.
        if (payController == null) return null;
        // Inflated with no parent, so the root's layout parameters from the XML are not applied.
        return inflater.inflate(R.layout.com_velviria_pay_activity_main, null);
    }

    public class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Paying is allowed at 1003 (never paid, or cancelled) and at 1002 (failed). At 1004
            // clicks are ignored, and at 1001 the page returns its result and closes. A missing
            // network shows a dialog, and an empty serverid starts nothing.
            if (v == payButton) {
                if (resultCode == 1003
                        || resultCode == 1002
                        || resultCode == 1003) {
                    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                        new NoNetworkDialog(getActivity(), R.style.OMSMMCDialog).show();
                    } else {
                        if (!TextUtils.isEmpty(intentParams.serverid)) {
                            doPay();
                        }
                    }
                } else if (resultCode == 1001) {
                    // 那么，可以直接订单成功.那就直接干掉当前活动
                    setResultAndReturn();
                    getActivity().finish();
                }
            } else if (v == prizeButton) {
                // The prize page gets the current params and answers with RESULT_PRIZE, which
                // onActivityResult picks out by result code.
                Intent i = new Intent(getActivity(), MMCPrizeActivity.class);
                i.putExtra("com_velviria_pay_intent_params", intentParams);
                startActivityForResult(i, PERMISSION_REQUEST_CODE);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermissionResult(requestCode, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the key that restoreIntentParams reads, so changed params such as orderId
        // survive recreation when a caller restores them.
        outState.putParcelable("com_velviria_pay_intent_params", intentParams);
        super.onSaveInstanceState(outState);
    }

    private void handlePermissionResult(int requestCode, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grant array, as from an interrupted request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startUnionPay();
            } else {
                payDialogHelper.showPermissionDenied();
            }
        }
    }

}
