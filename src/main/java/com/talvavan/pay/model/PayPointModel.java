/*
 * A price record filled by Gson; the SerializedName keys map the server's origin_amount,
 * price_adjustment and price_adjustment_e to these fields.
 */
package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

/**
 * The price of one or more products taken together; with a price adjustment, amount is the
 * lowered price, valid until priceAdjustmentE ("yyyy-MM-dd HH:mm:ss").
 */
public class PayPointModel {
    private String name;
    private String currency;
    private float amount;
    @SerializedName("origin_amount")
    private float originAmount;
    @SerializedName("price_adjustment")
    private boolean priceAdjustment;
    @SerializedName("price_adjustment_e")
    private String priceAdjustmentE;

    public String getName() {
        return name;
    }

    public String getCurrency() {
        return currency;
    }

    public float getAmount() {
        return amount;
    }

    public float getOriginAmount() {
        return originAmount;
    }

    public boolean isPriceAdjustment() {
        return priceAdjustment;
    }

    public String getPriceAdjustmentE() {
        return priceAdjustmentE;
    }
}
