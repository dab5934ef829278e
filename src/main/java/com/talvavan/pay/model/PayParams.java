/*
 * Carries one pay request from the host app to the pay page. genPayParams fills the app, the order
 * and the channel, and the user and coupon setters fill the rest before startPay. startPay puts
 * the whole object into the intent as a Serializable extra, and pages such as PayCouponActivity
 * read it back under the same name. The channel name is held statically, so setChannelName has to
 * run before genPayParams copies it.
 */
package com.talvavan.pay.model;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/**
 * What the pay page is to pay: an order made elsewhere (orderId, the web pages' way), or the
 * products of productString (a JSON list of {id, parameters}) for which the page makes the order.
 * appId names the app on the order server (its channels); the coupon fields pick the user's
 * coupons.
 */
public class PayParams implements Serializable {
    /** The request code of the pay page started by startPay. */
    public static final int REQUEST_CODE = 640;

    /**
     * Static, so all params share it and serialization leaves it out; changing it later does not
     * touch params that were already made.
     */
    private static String channelName;

    private String appId;
    private String orderId;
    private String userId;
    private String lingjiUserId;
    private String productString;
    private String recordId;
    private String entityName;
    /**
     * Declared as Object, so its value must itself be Serializable, or serializing the params
     * throws NotSerializableException.
     */
    private Object entityAttributes;
    private String module;
    private String subject;
    private String description;
    private String extendInfo;
    private String channel;
    private String location;
    /**
     * A boxed Float, so it can be null, which is not the same as 0.
     */
    private Float customAmount;
    private String installationId;
    /**
     * Every new params object starts at 1, and this class has no setter for it.
     */
    private int orderPlatformid = 1;
    private boolean useCoupon;
    private String couponAppId;
    private String couponRule;
    private String couponExtend;
    private String couponExtend2;
    private String couponId;
    private boolean defCountdown;
    private boolean showVipIntro;

    /** Params for the order of the app productId, made with the app's channel name. */
    public static PayParams genPayParams(String productId, String orderId) {
        PayParams params = new PayParams();
        params.appId = productId;
        params.orderId = orderId;
        // Copies the static channel name as it is at this moment; if setChannelName was never
        // called, the channel is null.
        params.channel = channelName;
        return params;
    }

    /** Starts the pay page for a result, with the params under com_velviria_pay_intent_params. */
    public static void startPay(Activity activity, PayParams params, Class<?> payActivity) {
        // payActivity must be an Activity declared in the manifest, and the result comes back to
        // activity's onActivityResult with REQUEST_CODE.
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("com_velviria_pay_intent_params", params);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The channel that the orders made from now on are counted under. */
    public static void setChannelName(String name) {
        channelName = name;
    }

    /**
     * One entry of the productString JSON list: a product id and its free-form parameters.
     */
    public static class Products {
        private String id;
        private Object parameters;

        public String getId() {
            return id;
        }

        public Object getParameters() {
            return parameters;
        }
    }

    public String getAppId() {
        return appId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLingjiUserId() {
        return lingjiUserId;
    }

    public String getProductString() {
        return productString;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getEntityName() {
        return entityName;
    }

    public Object getEntityAttributes() {
        return entityAttributes;
    }

    public String getModule() {
        return module;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public String getChannel() {
        return channel;
    }

    public String getLocation() {
        return location;
    }

    public Float getCustomAmount() {
        return customAmount;
    }

    public String getInstallationId() {
        return installationId;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    public int getOrderPlatformid() {
        return orderPlatformid;
    }

    public boolean isUseCoupon() {
        return useCoupon;
    }

    public void setUseCoupon(boolean useCoupon) {
        this.useCoupon = useCoupon;
    }

    public String getCouponAppId() {
        return couponAppId;
    }

    public void setCouponAppId(String couponAppId) {
        this.couponAppId = couponAppId;
    }

    public String getCouponRule() {
        return couponRule;
    }

    public void setCouponRule(String couponRule) {
        this.couponRule = couponRule;
    }

    public String getCouponExtend() {
        return couponExtend;
    }

    public void setCouponExtend(String couponExtend) {
        this.couponExtend = couponExtend;
    }

    public String getCouponExtend2() {
        return couponExtend2;
    }

    public void setCouponExtend2(String couponExtend2) {
        this.couponExtend2 = couponExtend2;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public boolean isDefCountdown() {
        return defCountdown;
    }

    public boolean isShowVipIntro() {
        return showVipIntro;
    }
}
