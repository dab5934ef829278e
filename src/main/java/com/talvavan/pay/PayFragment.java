/*
 * Runs a payment screen. It reads PayParams from the fragment arguments, then requests an existing
 * order (when the params carry an order id) or a price point, the available pay channels and an
 * introducer image, and each response first checks isAdded(). Confirming pays through the selected
 * channel. Before paying it creates an order for price points, or re-prices an existing order when
 * a newly chosen coupon differs from the one already applied. External flows (WeChat, H5, browser)
 * set resumeRefresh so that onResume polls the order status, while in-app SDK results arrive
 * through the PayCallback methods. A paid order ends the activity through returnResult with the
 * encoded order and a status of 2.
 */
package com.talvavan.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavan.pay.api.OrderApi;
import com.talvavan.pay.api.OrderCodec;
import com.talvavan.pay.coupon.PayCouponActivity;
import com.talvavan.pay.model.CouponModel;
import com.talvavan.pay.model.PayChannelModel;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.PayPointModel;
import com.talvavan.pay.model.ResultModel;
import com.lzy.okgo.OkGo;
import mmc.image.ImageDownloader;
import oms.mmc.app.fragment.BaseFragment;
import oms.mmc.analytics.EventTracker;

import java.text.DecimalFormat;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFragment extends BaseFragment implements View.OnClickListener, PayCallback {

    /**
     * Every request in this fragment is sent under this one tag, so onDestroy can cancel them
     * together through OkGo.
     */
    private static final String requestTag = "";
    /**
     * Drops trailing zeros and keeps at most two decimals, so 10.0 shows as "10" and 9.9 as "9.9".
     */
    DecimalFormat priceFormat = new DecimalFormat("0.##");
    /**
     * Position in channels of the chosen pay method, set by the adapter's select listener;
     * confirmPay and the tracking methods index channels with it.
     */
    private int selectedChannelIndex = 0;
    /**
     * Set when a payment leaves the app or when markResumeRefresh is called; the next onResume
     * clears it and polls the order status if an order exists.
     */
    private boolean resumeRefresh = false;
    /**
     * Set before opening the feed, VIP or coupon page so that the next markResumeRefresh call is
     * consumed instead of scheduling a status poll.
     */
    private boolean skipNextResume = false;
    /**
     * Coupon id already sent to the server, either on a new order or in a price adjustment;
     * confirmPay compares couponId against it to decide whether pricing must be redone.
     */
    private String appliedCouponId = "";
    private View orderInfoView;
    private LoadStateView orderLoadState;
    private TextView nameText;
    private TextView priceText;
    private TextView discountText;
    private TextView finalPriceText;
    private TextView countdownText;
    private TextView couponText;
    private View discountLayout;
    private View timeLayout;
    private View couponLayout;
    private ListView channelList;
    private LoadStateView channelLoadState;
    private Button confirmButton;
    private View feedLayout;
    private ImageView vipImage;
    private ImageView introducerImage;
    /**
     * Order loaded from the order id, or created by createOrder in the price-point flow; null
     * until one of these succeeds.
     */
    private PayOrderModel orderModel;
    private Bundle arguments;
    private PayParams payParams;
    /**
     * Takes the charge payload for Alipay, WeChat, an intent or a browser and reports back through
     * this fragment's PayCallback methods; released in onDestroy.
     */
    private PayManager paymentHandler;
    private Handler handler;
    private ConfirmDialog cancelDialog;
    private ConfirmDialog failDialog;
    /**
     * Channels left after setupChannels drops WeChat entries this device cannot use; null until
     * the channel request succeeds.
     */
    private List<PayChannelModel> channels;
    private PayChannelAdapter channelAdapter;
    /**
     * Coupon currently chosen, either the first fitting one from loadCoupons or one returned by
     * the coupon page; it reaches the server only in confirmPay.
     */
    private String couponId = "";
    /**
     * Price point loaded when no order id is given; the price getters read it instead of
     * orderModel in that case.
     */
    private PayPointModel pointModel;
    private String couponName;
    private String couponCode;
    /**
     * Holds either the fixed fifteen-minute countdown or the discount-expiry countdown;
     * showDiscount reuses an existing one rather than starting another.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        this.paymentHandler = new PayManager();
        // Without these parameters nothing can be priced or paid, so the activity is finished and
        // the rest of setup, including the handler, is skipped.
        payParams = arguments == null ? null : (PayParams) arguments.getSerializable("com_velviria_pay_intent_params");

        if (payParams == null) {
            getActivity().finish();
            return;
        }

        PayAnalytics.logPageStart();
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Matches the early finish in onCreate: no layout is inflated when the parameters are
        // missing.
        if (payParams == null) return null;
        return inflater.inflate(R.layout.pay_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        orderLoadState = view.findViewById(R.id.pay_info_wait);
        orderInfoView = view.findViewById(R.id.pay_info);
        discountLayout = view.findViewById(R.id.pay_discount_lay);
        timeLayout = view.findViewById(R.id.pay_time_lay);
        // The discount and coupon rows stay hidden until price or coupon data turns them on.
        discountLayout.setVisibility(View.GONE);
        countdownText = view.findViewById(R.id.pay_time_count);
        priceText = view.findViewById(R.id.pay_info_price);
        nameText = view.findViewById(R.id.pay_info_name);
        discountText = view.findViewById(R.id.pay_price_discount);
        finalPriceText = view.findViewById(R.id.pay_price_final);
        channelLoadState = view.findViewById(R.id.pay_list_wait);
        channelLoadState.useAltLayout();
        channelList = view.findViewById(R.id.pay_list_view);
        confirmButton = view.findViewById(R.id.pay_confirm_btn);
        confirmButton.setOnClickListener(this);
        vipImage = view.findViewById(R.id.pay_vip_img);
        vipImage.setOnClickListener(this);
        introducerImage = view.findViewById(R.id.pay_introducer_img);
        feedLayout = view.findViewById(R.id.pay_feed_layout);
        feedLayout.setOnClickListener(this);
        couponLayout = view.findViewById(R.id.pay_coupon_lay);
        couponText = view.findViewById(R.id.pay_coupon_text);
        couponLayout.setOnClickListener(this);
        couponLayout.setVisibility(View.GONE);
        // Price data, channels and the introducer image are requested independently; confirmPay
        // does nothing until price data and at least one channel are present.
        loadData();
        loadChannels();
        loadIntroducerImage();
        updateVipVisibility();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still in flight, then releases the payment handler and any running
        // countdown.
        OkGo.getInstance().cancelTag(requestTag);
        paymentHandler.release();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        PayAnalytics.logPageEnd();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before polling, so one return from an external payment triggers only
        // one status query.
        if (resumeRefresh) {
            resumeRefresh = false;

            if (orderModel != null) {
                queryOrderStatus();
            }
        }
    }

    private void loadData() {
        // The info area is put in state 1 before the request, state 2 when the response is null
        // (its retry click calls loadData again) and state 4 once data has arrived.
        showInfoState(1);

        // Coupons are offered only when the params ask for them and carry both a user id and a
        // coupon app id.
        boolean useCoupon = payParams.isUseCoupon()
                && !TextUtils.isEmpty(payParams.getUserId())
                && !TextUtils.isEmpty(payParams.getCouponAppId());

        // An order id in the params means an existing order is paid; otherwise a price point is
        // queried and an order is created later in confirmPay.
        if (hasOrder()) {
            OrderApi.queryOrder(getActivity(), requestTag, payParams.getOrderId(), new PayResultCallback<PayOrderModel>() {
                @Override
                public void onCallBack(PayOrderModel data) {
                    // The response can arrive after the fragment is detached, when its views and
                    // getActivity() are no longer usable.
                    if (!isAdded()) {
                        return;
                    }
                    if (data != null) {
                        orderModel = data;
                        refreshPrice(orderModel);
                        // For an existing order, coupons also require the order platform id to
                        // equal 1.
                        boolean enableNow = useCoupon && payParams.getOrderPlatformid() == 1;
                        if (enableNow) {
                            loadCoupons();
                            couponLayout.setVisibility(View.VISIBLE);
                        } else {
                            couponLayout.setVisibility(View.GONE);
                        }
                    }
                    // A null response leaves orderModel unchanged and shows the retry state.
                    showInfoState(data != null ? 4 : 2);
                }
            });
        } else {
            OrderApi.queryPoints(getActivity(), requestTag, payParams, new PayResultCallback<PayPointModel>() {
                @Override
                public void onCallBack(PayPointModel data) {
                    if (!isAdded()) {
                        return;
                    }
                    if (data != null) {
                        pointModel = data;
                        refreshPrice(data);

                        if (useCoupon) {
                            loadCoupons();
                            couponLayout.setVisibility(View.VISIBLE);
                        } else {
                            couponLayout.setVisibility(View.GONE);
                        }
                    }
                    showInfoState(data != null ? 4 : 2);
                }
            });
        }
    }

    private void showInfoState(int state) {
        LoadStateView.applyState(orderInfoView, orderLoadState, state, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * Decided by the params alone, so in the price-point flow it stays false even after
     * createOrder has filled orderModel; the price getters below keep reading pointModel there.
     */
    private boolean hasOrder() {
        return !TextUtils.isEmpty(payParams.getOrderId());
    }

    private boolean hasCustomAmount() {
        return payParams.getCustomAmount() != null;
    }

    /**
     * Precondition: the model for the current flow (orderModel with an order id, pointModel
     * without) has been loaded; otherwise these getters throw a NullPointerException.
     */
    private String getCurrency() {
        return hasOrder() ? orderModel.getCurrency() : pointModel.getCurrency();
    }

    /**
     * Returns the adjustment expiry text only for price points with a price adjustment; orders
     * always yield null, which makes showDiscount hide the timer row.
     */
    private String getPriceAdjustmentText() {
        if (hasOrder() || !pointModel.isPriceAdjustment()) {
            return null;
        }
        return pointModel.getPriceAdjustmentE();
    }

    private float getOriginalAmount() {
        return hasOrder() ? orderModel.getOriginalAmount() : pointModel.getOriginAmount();
    }

    private float getAmount() {
        return hasOrder() ? orderModel.getAmount() : pointModel.getAmount();
    }

    private void refreshPrice(Object data) {
        // Shows the already-paid toast when a loaded order is paid; the price is still rendered
        // afterwards.
        checkAlreadyPaid();

        String priceFormatStr = getString(R.string.pay_info_price);

        if (data instanceof PayOrderModel) {
            PayOrderModel model = (PayOrderModel) data;
            nameText.setText(model.getSubject());
            float orderPrice = getOriginalAmount();
            // A custom amount from the params replaces the order's original amount on screen.
            if (hasCustomAmount()) {
                orderPrice = payParams.getCustomAmount();
            }

            this.priceText.setText(buildPriceText(priceFormatStr, getCurrency(), priceFormat, orderPrice, false));
        } else if (data instanceof PayPointModel) {
            PayPointModel model = (PayPointModel) data;
            nameText.setText(model.getName());

            // For price points, a custom amount shows plainly. Otherwise an adjusted price shows
            // the original struck through plus the discount row, and an unadjusted one shows the
            // original and may start the fixed countdown.
            if (!hasCustomAmount()) {
                if (model.isPriceAdjustment()) {
                    this.priceText.setText(buildPriceText(priceFormatStr, getCurrency(), priceFormat, getOriginalAmount(), true));

                    //显示计时和优惠价格
                    showDiscount(priceFormat, getCurrency(), getOriginalAmount(), getAmount(), getPriceAdjustmentText());
                } else {
                    this.priceText.setText(buildPriceText(priceFormatStr, getCurrency(), priceFormat, getOriginalAmount(), false));

                    if (payParams.isDefCountdown()) {
                        //显示固定计时
                        startPointCountdown();
                    }
                }

            } else {
                this.priceText.setText(buildPriceText(priceFormatStr, getCurrency(), priceFormat, payParams.getCustomAmount(), false));
            }
        }
    }

    private void startPointCountdown() {
        discountLayout.setVisibility(View.VISIBLE);
        discountText.setVisibility(View.GONE);
        finalPriceText.setVisibility(View.GONE);

        // 15 * 60 * 1000 = 900000 ms, ticking once a second; only the timer row shows, with the
        // discount and final price lines hidden.
        countDownTimer = new CountDownTimer(15 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownText.setText(PayManager.formatMinutes(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                countdownText.setText("00:00");
            }
        }.start();
    }

    private void showDiscount(DecimalFormat priceFormat, String currency, float oldPrice, float newPrice, String expired) {
        discountLayout.setVisibility(View.VISIBLE);

        // expired is parsed with the pattern "yyyy-MM-dd HH:mm:ss"; the timer row is shown only
        // when that moment is less than 7 * 24 = 168 hours away.
        if (!TextUtils.isEmpty(expired)) {
            long date = PayManager.parseTimeMillis("yyyy-MM-dd HH:mm:ss", expired);
            long diffHour = PayManager.hoursUntil(date);

            if (diffHour < (7 * 24)) { //超过一周就不显示时间
                timeLayout.setVisibility(View.VISIBLE);
                long currentTimeMillis = System.currentTimeMillis();

                // When a timer already exists it gets a single onTick with the new remaining time
                // instead of a second timer being started.
                if (countDownTimer == null) {
                    countDownTimer = new CountDownTimer(date - currentTimeMillis, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            countdownText.setText(PayManager.formatDuration(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            countdownText.setText("");
                        }
                    }.start();
                } else {
                    countDownTimer.onTick(date - currentTimeMillis);
                }
            } else {
                timeLayout.setVisibility(View.GONE);
            }
        } else {
            timeLayout.setVisibility(View.GONE);
        }

        String priceFormatStr = getString(R.string.pay_info_discount);
        PriceSpannableBuilder spannableBuilder = new PriceSpannableBuilder(priceFormatStr);
        // The saving is oldPrice minus newPrice with a minus sign, so 100 and 85 give "-15".
        spannableBuilder.append("-" + priceFormat.format(oldPrice - newPrice),
                new ForegroundColorSpan(0xFF111111), new StyleSpan(Typeface.BOLD), new RelativeSizeSpan(1.2f));
        this.discountText.setText(spannableBuilder);

        String finalPriceFormatStr = getString(R.string.pay_info__final_price);
        this.finalPriceText.setText(buildPriceText(finalPriceFormatStr, currency, priceFormat, newPrice, false));
    }

    /**
     * Builds the format text plus the currency prefix and formatted price, styled bold, 1.5 times
     * larger and in the theme color; withLine adds a strikethrough for a price that a discount
     * replaces.
     */
    private PriceSpannableBuilder buildPriceText(String format, String currency, DecimalFormat priceFormat, float price, boolean withLine) {
        PriceSpannableBuilder spannableBuilder = new PriceSpannableBuilder(format);
        String priceText = currencyPrefix(currency) + priceFormat.format(price);
        ForegroundColorSpan fs = new ForegroundColorSpan(getResources().getColor(R.color.pay_common_color2));
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);

        if (withLine) {
            StrikethroughSpan span = new StrikethroughSpan();
            spannableBuilder.append(priceText, fs, styleSpan, sizeSpan, span);
        } else {
            spannableBuilder.append(priceText, fs, styleSpan, sizeSpan);
        }
        return spannableBuilder;
    }

    private String currencyPrefix(String currency) {
        // CNY, RMB or no currency give no prefix; any other currency code is shown with "$".
        String unit = TextUtils.isEmpty(currency) || "CNY".equals(currency) || "RMB".equals(currency) ?
                "" : "$";
        return unit;
    }

    private void loadIntroducerImage() {
        OrderApi.fetchIntroducerImage(getActivity(), requestTag, new PayResultCallback<String>() {
            @Override
            public void onCallBack(String imageUrl) {
                if (!isAdded()) return;
                // A failed or empty response leaves the image view as it is.
                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageDownloader.getInstance().displayImage(getActivity(), imageUrl, introducerImage, 0);
                }
            }
        });
    }

    private void updateVipVisibility() {
        boolean showVip = payParams.isShowVipIntro();
        this.vipImage.setVisibility(showVip ? View.VISIBLE : View.GONE);
    }

    private void loadChannels() {
        showChannelState(1);
        OrderApi.queryPayChannels(getActivity(), requestTag, payParams.getAppId(), new PayResultCallback<ResultModel<PayChannelModel>>() {
            @Override
            public void onCallBack(ResultModel<PayChannelModel> data) {
                if (!isAdded()) {
                    return;
                }
                // A null response, a missing list and an empty list all show the retry state for
                // channels.
                if (data == null || data.getList() == null || data.getList().isEmpty()) {
                    showChannelState(2);
                    return;
                }
                setupChannels(data.getList());
                showChannelState(4);
            }
        });
    }

    private void showChannelState(int state) {
        LoadStateView.applyState(channelList, channelLoadState, state, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChannels();
            }
        });
    }

    private void setupChannels(List<PayChannelModel> channels) {
        // The WeChat SDK counts as present when its factory class can be loaded by name.
        boolean hasWeChatApi = true;

        try {
            Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
        } catch (Exception e) {
            hasWeChatApi = false;
        }

        boolean hasWeChatApp = PayManager.isWeChatInstalled(getActivity());
        ListIterator<PayChannelModel> iterator = channels.listIterator();

        while (iterator.hasNext()) {
            PayChannelModel next = iterator.next();

            // App-based WeChat payment needs both the SDK and the installed app; H5 WeChat needs
            // only the app.
            if ("wechat_app".equals(next.getMark()) && (!hasWeChatApi || !hasWeChatApp)) {
                iterator.remove();
            }

            if ("wechat_h5".equals(next.getMark()) && !hasWeChatApp) {
                iterator.remove();
            }
        }

        // Stored in its filtered order, so selectedChannelIndex refers to positions in this list.
        this.channels = channels;
        channelAdapter = new PayChannelAdapter(getActivity(), this.channels);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.pay_list_item_header, channelList, false);
        channelList.addHeaderView(headerView);
        channelList.setAdapter(channelAdapter);
        channelList.setOnItemClickListener(channelAdapter);
        // The adapter handles item clicks and reports the chosen index back through this listener.
        channelAdapter.setOnChannelSelectListener(new PayChannelAdapter.OnChannelSelectListener() {
            @Override
            public void onSelect(int index) {
                selectedChannelIndex = index;
            }
        });
    }

    private void confirmPay() {
        // Nothing happens until price data and at least one channel are loaded.
        boolean ready = ((orderModel != null) || (pointModel != null)) && channels != null && channels.size() > 0;

        if (!ready) {
            return;
        }

        if (checkAlreadyPaid()) {
            return;
        }

        // In the price-point flow, a newly selected coupon discards any existing order and creates
        // a new one carrying that coupon id. createOrder then calls confirmPay again, which finds
        // the coupon applied and the order set, and pays.
        if (!hasOrder()) {
            if (!TextUtils.isEmpty(couponId) && !couponId.equals(appliedCouponId)) {
                appliedCouponId = couponId;
                orderModel = null;
                payParams.setCouponId(appliedCouponId);
                trackCoupon();
                createOrder();
                return;
            }

            if (orderModel == null) {
                createOrder();
            } else {
                try {
                    PayChannelModel channelModel = channels.get(selectedChannelIndex);
                    payWithChannel(channelModel);
                } catch (Exception e) {
                    return;
                }
            }
        } else {
            if (!TextUtils.isEmpty(couponId) && !couponId.equals(appliedCouponId)) { //使用优惠券，重新获取价格
                trackCoupon();
                //调用重改价格
                LoadingDialog loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.show();

                // The coupon code is sent to re-price the existing order. Only after a 200 or 201
                // code is the coupon marked applied and the payment started; any other outcome
                // shows the network error toast.
                OrderApi.adjustPrice(getActivity(), requestTag, orderModel.getOrderId(), couponCode, new PayResultCallback<String>() {
                    @Override
                    public void onCallBack(String data) {
                        if (!isAdded()) {
                            return;
                        }
                        loadingDialog.dismiss();
                        boolean adjusted = false;

                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                // getInt throws JSONException when code is missing or not numeric,
                                // and that case counts as not adjusted.
                                int code = jsonObject.getInt("code");
                                if (code == 200 || code == 201) {
                                    adjusted = true;
                                    appliedCouponId = couponId;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (adjusted) {
                            try {
                                PayChannelModel channelModel = channels.get(selectedChannelIndex);
                                payWithChannel(channelModel);
                            } catch (Exception e) {
                                return;
                            }
                        } else {
                            ToastUtils.show(getActivity(), R.string.pay_net_error);
                        }
                    }
                });
                return;
            }

            // With no coupon change, the existing order is paid directly.
            try {
                PayChannelModel channelModel = channels.get(selectedChannelIndex);
                payWithChannel(channelModel);
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Returns true and toasts when the loaded order is already paid, which stops confirmPay; with
     * no order it returns false.
     */
    private boolean checkAlreadyPaid() {
        if (orderModel != null) {
            if (orderModel.isPay()) {
                ToastUtils.show(getActivity(), "此订单已经支付过了，请确认");
                return true;
            }
        }
        return false;
    }

    private void createOrder() {
        EventTracker.onEvent(getActivity(), "V3_Pay_AddOrder", "");
        PayAnalytics.logClick("V3_Pay_AddOrder", "");

        final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();

        // On success the order is stored and confirmPay runs again, or the page finishes at once
        // if the server reports it as already paid.
        OrderApi.createOrderWithInstallation(getActivity(), requestTag, payParams, new PayResultCallback<PayOrderModel>() {
            @Override
            public void onCallBack(PayOrderModel data) {
                if (!isAdded()) {
                    return;
                }

                loadingDialog.dismiss();

                if (data == null) {
                    trackAddOrder(false);
                    ToastUtils.show(getActivity(), R.string.pay_net_error);
                } else {
                    trackAddOrder(true);
                    orderModel = data;
                    trackOrderAdded();
                    if (orderModel.isPay()) {
                        finishPaid();
                    } else {
                        confirmPay();
                    }
                }
            }
        });
    }

    private void queryOrderStatus() {
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();

        // Polls status for the current order id through the handler; a null result or an unpaid
        // order counts as failure and shows the fail dialog.
        OrderApi.pollOrderStatus(getActivity(), requestTag, handler, orderModel.getOrderId(), 0, new PayResultCallback<PayOrderModel>() {
            @Override
            public void onCallBack(PayOrderModel data) {
                if (!isAdded()) {
                    return;
                }

                loadingDialog.dismiss();
                // A null result keeps the previous orderModel, so tracking still has an order id.
                if (data != null) orderModel = data;

                if (data == null || !data.isPay()) {
                    trackPayOrder(false);
                    showFailDialog();
                } else {
                    trackPayOrder(true);
                    finishPaid();
                }
            }
        });
    }

    private void finishPaid() {
        // Status 2 is the value this page returns for a paid order.
        returnResult(2);
    }

    private void showCancelDialog() {
        // The dialog is built once and reused; a call while it is showing does nothing.
        if (cancelDialog != null && cancelDialog.isShowing()) {
            return;
        }

        if (cancelDialog == null) {
            cancelDialog = new ConfirmDialog(getActivity());
            cancelDialog.setMessage(R.string.pay_cancel_tip);
            cancelDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                }
            });
            cancelDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                }
            });
        }

        cancelDialog.show();
    }

    private void showFailDialog() {
        if (failDialog != null && failDialog.isShowing()) {
            return;
        }

        if (failDialog == null) {
            failDialog = new ConfirmDialog(getActivity());
            failDialog.setMessage(R.string.pay_fail_tip);
            failDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    failDialog.dismiss();
                    trackFeedClick(false);
                    openFeedPage();
                }
            });
            failDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    failDialog.dismiss();
                }
            });
        }

        // Only one result dialog stays on screen: the cancel dialog closes before the fail dialog
        // opens.
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }

        failDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 785 is the request code openCouponPage uses for the coupon page.
        if (requestCode == 785) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String couponId = data.getStringExtra("KEY_COUPON_ID");
                String couponCode = data.getStringExtra("KEY_COUPON_CODE");
                String couponTitle = data.getStringExtra("KEY_COUPON_TITLE");
                // When the coupon page returns no price, the current amount of the order or price
                // point is used, chosen by the order id in the params.
                float price = data.getFloatExtra("KEY_PRICE", !TextUtils.isEmpty(payParams.getOrderId()) ? orderModel.getAmount() : pointModel.getAmount());
                couponText.setText("" + couponTitle);
                this.couponId = couponId;
                this.couponName = couponTitle;
                this.couponCode = couponCode;

                // The struck price is the model's original amount or the custom amount, shown
                // against the price returned by the coupon page.
                float oldPrice = getOriginalAmount();

                if (hasCustomAmount()) {
                    oldPrice = payParams.getCustomAmount();
                }

                showDiscount(priceFormat, getCurrency(), oldPrice, price, getPriceAdjustmentText());
            }
        }
    }

    private void openFeedPage() {
        // Opening these pages is not a payment, so the next markResumeRefresh is skipped.
        skipNextResume = true;

        // The feed and VIP pages are opened by the globally registered listener; with none
        // registered, the click only sets the flag.
        PayResultListener listener = PayManager.getListener();
        if (listener != null) {
            listener.onFeedClick(getActivity());
        }
    }

    private void openVipPage() {
        skipNextResume = true;

        PayResultListener listener = PayManager.getListener();
        if (listener != null) {
            listener.onVipClick(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            trackPayWay();
            confirmPay();
        } else if (v == feedLayout) {
            trackFeedClick(true);
            openFeedPage();
        } else if (v == couponLayout) {
            trackCouponClick();
            openCouponPage();
        } else if (v == vipImage) {
            trackVipClick();
            openVipPage();
        }
    }

    @Override
    public void onSuccess() {
        // Each callback returns quietly if the hosting activity is already gone.
        if (PayManager.isActivityDead(getActivity())) return;

        // An SDK success is confirmed by polling the order status before the page finishes.
        queryOrderStatus();
    }

    @Override
    public void onFail() {
        if (PayManager.isActivityDead(getActivity())) return;

        // Without an order id in the params, a failure is still checked against the server; with
        // one, the fail dialog shows at once.
        if (TextUtils.isEmpty(payParams.getOrderId())) {
            queryOrderStatus();
        } else {
            trackPayOrder(false);
            showFailDialog();
        }
    }

    @Override
    public void onCancel() {
        if (PayManager.isActivityDead(getActivity())) return;

        trackPayOrder(false);
        showCancelDialog();
    }

    private void payWithChannel(PayChannelModel channel) {
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();

        // The charge payload goes to the handler matching the channel mark. The three external
        // channels set resumeRefresh so the status is polled when the user comes back, while the
        // Alipay app reports through the callbacks, and an unknown mark does nothing.
        OrderApi.charge(getActivity(), requestTag, orderModel.getOrderId(), channel.getId(), payParams.getAppId(), new PayResultCallback<String>() {
            @Override
            public void onCallBack(String result) {
                if (!isAdded()) {
                    return;
                }

                String mark = channel.getMark();
                loadingDialog.dismiss();

                if (TextUtils.isEmpty(result)) {
                    ToastUtils.show(getActivity(), R.string.pay_net_error);
                    return;
                }

                if ("alipay_app".equals(mark)) {
                    paymentHandler.payWithAlipay(getActivity(), result, PayFragment.this);
                } else if ("wechat_app".equals(mark)) {
                    resumeRefresh = true;
                    paymentHandler.payWithWeChat(getActivity(), result, PayFragment.this);
                } else if ("wechat_h5".equals(mark)) {
                    resumeRefresh = true;
                    paymentHandler.payWithIntent(getActivity(), result, PayFragment.this);
                } else if ("alipay_wap".equals(mark)) {
                    resumeRefresh = true;
                    paymentHandler.payWithBrowser(getActivity(), result, PayFragment.this);
                }
            }
        });
    }

    private void returnResult(int status) {
        Intent intent = new Intent();
        // The order is encoded with OrderCodec under "pay_order_data" beside "pay_status", and the
        // result is set before finishing.
        intent.putExtra("pay_order_data", OrderCodec.encode(orderModel));
        intent.putExtra("pay_status", status);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void trackFeedClick(boolean ok) {
        String tag = ok ? "" : "";
        EventTracker.onEvent(getActivity(), "V3_Pay_Feed", tag);
        PayAnalytics.logClick("V3_Pay_Feed", tag);
    }

    private void trackAddOrder(boolean success) {
        String tag = success ? "" : "";
        EventTracker.onEvent(getActivity(), "V3_Pay_AddOrder", tag);
        PayAnalytics.logClick("V3_Pay_AddOrder", tag);
    }

    private void trackOrderAdded() {
        // Needs orderModel; it is called only right after createOrder stored a new order.
        PayAnalytics.logOrder(orderModel.getOrderId(), orderModel.getSubject(), String.valueOf(orderModel.getAmount()));
    }

    private void trackPayOrder(boolean success) {
        // Needs orderModel and a valid selectedChannelIndex, since both are read without checks.
        PayAnalytics.logPayment(orderModel.getOrderId(), orderModel.getSubject(), String.valueOf(orderModel.getAmount()),
                channels.get(selectedChannelIndex).getMark(), success);
    }

    private void trackPayWay() {
        // Unlike trackPayOrder this checks for missing channels, since it runs before confirmPay's
        // own checks.
        if (channels == null || channels.size() <= 0) {
            return;
        }

        PayChannelModel model = channels.get(selectedChannelIndex);

        if (model == null) {
            return;
        }

        String tag = model.getMark() + "_" + model.getName();
        EventTracker.onEvent(getActivity(), "V3_Pay_Way", tag);
        PayAnalytics.logClick("V3_Pay_Way", tag);
    }

    private void trackCouponClick() {
        String tag = "点击去优惠券";
        EventTracker.onEvent(getActivity(), "V3_Pay_Coupon", tag);
        PayAnalytics.logClick("V3_Pay_Coupon", tag);
    }

    private void trackVipClick() {
        String tag = "";
        EventTracker.onEvent(getActivity(), "V3_Vip_Img", tag);
        PayAnalytics.logClick("V3_Vip_Img", tag);
    }

    private void trackCoupon() {
        String tag = "" + couponName + "";
        EventTracker.onEvent(getActivity(), "V3_Pay_Coupon", tag);
        PayAnalytics.logClick("V3_Pay_Coupon", tag);
    }

    private void loadCoupons() {
        String userId = payParams.getUserId();

        // A non-empty getLingjiUserId value replaces the user id for the coupon query.
        if (!TextUtils.isEmpty(payParams.getLingjiUserId())) {
            userId = payParams.getLingjiUserId();
        }

        OrderApi.queryCoupons(getActivity(), requestTag, userId,
                payParams.getCouponAppId(), payParams.getCouponRule(),
                payParams.getCouponExtend(), payParams.getCouponExtend2(),
                new PayResultCallback<List<CouponModel>>() {
                    @Override
                    public void onCallBack(List<CouponModel> data) {
                        if (!isAdded()) {
                            return;
                        }

                        if (data == null || data.isEmpty()) {
                            return;
                        }

                        //仅使用第一张可用的优惠券
                        float oldPrice = getAmount();

                        if (payParams.getCustomAmount() != null) {
                            oldPrice = payParams.getCustomAmount();
                        }

                        // A coupon is skipped when its scope amount exceeds the current price:
                        // with a price of 50, a coupon scoped at 100 is passed over and the next
                        // one is tried.
                        for (CouponModel couponModel : data) {
                            CouponModel.ScopeModel scope = couponModel.getScope();
                            if (scope.getAmount() > oldPrice) {
                                continue;
                            }

                            // Only the first fitting coupon is priced, shown and stored, and the
                            // loop then breaks.
                            float newPrice = couponPrice(couponModel, oldPrice);

                            couponText.setText("" + couponModel.getName());

                            couponId = scope.getCouponId();
                            couponName = couponModel.getName();
                            couponCode = couponModel.getCode();

                            // The discount row compares the original or custom amount with the
                            // coupon price, whereas eligibility above used the current or custom
                            // amount.
                            float originalPrice = getOriginalAmount();

                            if (hasCustomAmount()) {
                                originalPrice = payParams.getCustomAmount();
                            }

                            showDiscount(priceFormat, getCurrency(), originalPrice, newPrice, getPriceAdjustmentText());
                            break;
                        }
                    }
                });
    }

    /** The price left of oldPrice by the coupon; the coupon page shows the same. */
    public static float couponPrice(CouponModel couponModel, float oldPrice) {
        // "discount" multiplies by discount/100 but never saves more than maxSave: discount 80,
        // old 100 and maxSave 10 give max(80, 90) = 90. A discount of 0 makes the first term 0,
        // leaving old minus maxSave.
        String type = couponModel.getType();
        float newPrice = oldPrice;

        if ("discount".equals(type)) {
            //折扣优惠
            float discount = couponModel.getDiscount().floatValue() == 0.0f ? 0 : couponModel.getDiscount().floatValue() / 100f;

            //优惠金额不超过最大减免
            newPrice = Math.max(discount * oldPrice, oldPrice - couponModel.getMaxSave());

            // A positive result under 0.01 is raised to 0.01, so 0.004 becomes 0.01; zero or
            // negative results stay as they are.
            if (newPrice > 0 && newPrice < 0.01f) {
                newPrice = 0.01f;
            }
        } else if ("save".equals(type) || "random".equals(type)) {
            //减免优惠
            newPrice = oldPrice - couponModel.getSave();

            //减免金额不超过最大减免
            if (newPrice <= oldPrice - couponModel.getMaxSave()) {
                // "save" and "random" subtract save, limited by maxSave: save 20, maxSave 15 and
                // old 100 give 80, which is not above 85, so the price becomes 85.
                newPrice = oldPrice - couponModel.getMaxSave();
            }
        }
        // Any other type leaves the price unchanged.
        return newPrice;
    }

    private void openCouponPage() {
        skipNextResume = true;

        // The coupon page receives the current or custom amount and the currency prefix, alongside
        // every other fragment argument.
        float oldPrice = getAmount();

        if (payParams.getCustomAmount() != null) {
            oldPrice = payParams.getCustomAmount();
        }

        final Intent intent = new Intent(getActivity(), PayCouponActivity.class);
        // Writes into the fragment's own arguments bundle, so these keys stay in it for later
        // calls too.
        arguments.putFloat("KEY_PRICE", oldPrice);
        arguments.putString("KEY_CURRENCY", currencyPrefix(getCurrency()));
        intent.putExtras(arguments);
        // Started from the activity with request code 785, which onActivityResult checks for.
        getActivity().startActivityForResult(intent, 785);
    }

    /**
     * Public hook for the host: it schedules a status poll on the next resume unless one of this
     * page's own navigations set skipNextResume, which is consumed instead.
     */
    public void markResumeRefresh() {
        if (skipNextResume) {
            skipNextResume = false;
        } else {
            resumeRefresh = true;
        }
    }

}
