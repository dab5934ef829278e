/*
 * Fetches the user's coupons when the page opens, keeps those whose scope amount is no more than
 * the price, and lists one text row per kept coupon. The coupons list and the adapter rows are
 * filled in the same loop, so a row's position is also the coupon's index, which onItemClick
 * relies on. showState is called with 1 before each request, 2 on a null answer, 3 when no coupon
 * fits and 4 when some do, and its click listener reloads. A tap returns the chosen coupon and its
 * price as the result.
 */
package com.talvavan.pay.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talvavan.pay.LoadStateView;
import com.talvavan.pay.PayFragment;
import com.talvavan.pay.PayResultCallback;
import com.talvavan.pay.R;
import com.talvavan.pay.api.OrderApi;
import com.talvavan.pay.model.CouponModel;
import com.talvavan.pay.model.PayParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.BaseActivity;
import oms.mmc.widget.MMCTopBarView;

/**
 * The coupon picker of the pay page: lists the user's coupons that the price (KEY_PRICE, shown
 * with KEY_CURRENCY) reaches, each with the price it leaves, and returns the chosen one as
 * KEY_COUPON_ID, KEY_COUPON_CODE, KEY_COUPON_TITLE and that price as KEY_PRICE.
 */
public class PayCouponActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private final List<CouponModel> coupons = new ArrayList<>();
    /**
     * "0.##" drops trailing zeros and keeps at most two decimals: 25.5 shows as "25.5", 20.0 as
     * "20" and 19.999 as "20".
     */
    private final DecimalFormat priceFormat = new DecimalFormat("0.##");
    private PayParams payParams;
    /**
     * The price before any coupon; when KEY_PRICE is missing it is 0, and then only coupons with a
     * scope amount of 0 or less are listed.
     */
    private float price;
    private ListView listView;
    private LoadStateView loadState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_coupon_activity);
        // Read under the same extra name that PayParams.startPay uses; loadCoupons needs these
        // params.
        payParams = (PayParams) getIntent().getSerializableExtra("com_velviria_pay_intent_params");
        price = getIntent().getFloatExtra("KEY_PRICE", 0);
        MMCTopBarView topBar = findViewById(R.id.pay_coupon_top_bar);
        topBar.getTopTextView().setText(R.string.pay_coupon_title);
        topBar.getRightButton().setVisibility(View.GONE);
        // Finishing without setResult hands the caller RESULT_CANCELED.
        topBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.pay_coupon_list);
        listView.setOnItemClickListener(this);
        loadState = findViewById(R.id.pay_coupon_wait);
        loadState.setEmptyContent(R.string.pay_coupon_none, R.drawable.pay_coupon_none);
        loadCoupons();
    }

    private void loadCoupons() {
        showState(1);
        // The lingji user id is used when it is non-empty; otherwise the plain user id is used.
        String userId = TextUtils.isEmpty(payParams.getLingjiUserId()) ? payParams.getUserId() : payParams.getLingjiUserId();
        OrderApi.queryCoupons(this, "", userId, payParams.getCouponAppId(), payParams.getCouponRule(),
                payParams.getCouponExtend(), payParams.getCouponExtend2(), new PayResultCallback<List<CouponModel>>() {
                    @Override
                    public void onCallBack(List<CouponModel> data) {
                        // On a null answer the coupons and the adapter are left as they were.
                        if (data == null) {
                            showState(2);
                            return;
                        }
                        // Cleared on every answer, so a reload does not list the coupons twice.
                        coupons.clear();
                        List<String> rows = new ArrayList<>();
                        String currency = getIntent().getStringExtra("KEY_CURRENCY");
                        for (CouponModel coupon : data) {
                            // Only coupons this price reaches are kept: at a price of 30, a coupon
                            // usable from 20 is listed and one usable from 50 is dropped.
                            if (coupon.getScope().getAmount() <= price) {
                                coupons.add(coupon);
                                // The row shows the same couponPrice value that onItemClick
                                // returns, so the price the user sees is the price that comes
                                // back.
                                rows.add(getString(R.string.pay_coupon_row, coupon.getName(),
                                        currency + priceFormat.format(PayFragment.couponPrice(coupon, price))));
                            }
                        }
                        listView.setAdapter(new ArrayAdapter<>(PayCouponActivity.this, android.R.layout.simple_list_item_1, rows));
                        showState(coupons.isEmpty() ? 3 : 4);
                    }
                });
    }

    private void showState(int state) {
        LoadStateView.applyState(listView, loadState, state, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCoupons();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes coupons directly because the rows were added alongside the coupons and
        // no header row is added here.
        CouponModel coupon = coupons.get(position);
        Intent data = new Intent();
        data.putExtra("KEY_COUPON_ID", coupon.getScope().getCouponId());
        data.putExtra("KEY_COUPON_CODE", coupon.getCode());
        data.putExtra("KEY_COUPON_TITLE", coupon.getName());
        // KEY_PRICE carries the price after the coupon, not the price that was passed in.
        data.putExtra("KEY_PRICE", PayFragment.couponPrice(coupon, price));
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
