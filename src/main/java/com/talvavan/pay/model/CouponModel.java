/*
 * A coupon record filled by Gson. PayCouponActivity filters coupons on scope.amount and returns
 * the name, the code and scope.couponId.
 */
package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user's coupon: type discount (discount in percent, at most maxSave off), save or random
 * (save off, at most maxSave); usable from the scope's amount up.
 */
public class CouponModel {
    private String name;
    private String code;
    private String type;
    /**
     * Declared as a Number, so both whole and fractional JSON values parse.
     */
    private Number discount;
    private float save;
    @SerializedName("max_save")
    private float maxSave;
    /**
     * Fields that are absent from the JSON keep Java defaults: 0 for the floats and null for
     * objects such as scope.
     */
    private ScopeModel scope;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public Number getDiscount() {
        return discount;
    }

    public float getSave() {
        return save;
    }

    public float getMaxSave() {
        return maxSave;
    }

    public ScopeModel getScope() {
        return scope;
    }

    public static class ScopeModel {
        private float amount;
        /**
         * Read from coupon_id and handed back to the pay page as KEY_COUPON_ID.
         */
        @SerializedName("coupon_id")
        private String couponId;

        public float getAmount() {
            return amount;
        }

        public String getCouponId() {
            return couponId;
        }
    }
}
