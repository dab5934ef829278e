/*
 * An order record filled by Gson. OrderCodec writes it back under the same SerializedName keys, so
 * the JSON field names match the server's in both directions.
 */
package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

/**
 * An order of the order server. Only the server's paid flag tells that it is paid.
 */
public class PayOrderModel {
    @SerializedName("order_id")
    private String orderId;
    private String subject;
    private String currency;
    private float amount;
    @SerializedName("original_amount")
    private float originalAmount;
    /**
     * Read from is_pay; when the field is absent it stays false, the boolean default.
     */
    @SerializedName("is_pay")
    private boolean pay;

    public String getOrderId() {
        return orderId;
    }

    public String getSubject() {
        return subject;
    }

    public String getCurrency() {
        return currency;
    }

    public float getAmount() {
        return amount;
    }

    public float getOriginalAmount() {
        return originalAmount;
    }

    public boolean isPay() {
        return pay;
    }
}
