/*
 * Carries a pay request to the pay page and back. The caller fills the public fields and calls
 * launchPay, which puts the object into the intent under KEY. The page returns its answer to the
 * caller's onActivityResult under REQUEST_CODE. Parcelling writes every field in a fixed order,
 * and the Parcel constructor reads them back in that same order. A field added to one side must be
 * added at the same position on the other, or every later field is read wrongly.
 */
package oms.mmc.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * What the legacy pay page is asked to sell: the product and its service, the order (an online
 * order when it comes from a web page), and which pay modes may be offered. The page answers with
 * the same params under the same key, as result code 1001 (paid), 1002 (failed) or 1003
 * (cancelled).
 */
public class PayIntentParams implements Parcelable {

    /**
     * The same key is used both for the launch intent and for the result intent, so the sender and
     * the pay page read the params the same way.
     */
    public static final String KEY = "com_velviria_pay_intent_params";
    /**
     * The caller's onActivityResult should check for this code before it reads the params under
     * KEY.
     */
    public static final int REQUEST_CODE = 1000;

    public String orderId;
    public String productid;
    public String serverid;
    public String username;
    public String productName;
    public String productContent;
    public String prizeid;
    public String onLineOrderId;
    public String onLineServerId;
    public String onLineParamsKey;
    public String mmAppCode;
    public String userid;
    public String channel;
    public String productOriginPrice;
    public String couponTitle;
    public MMCPayController.ServiceContent serviceContent;
    public int orderPlatformid;
    public boolean isWxPayV3;
    public boolean enableAliPay;
    public boolean enabWxPay;
    public boolean enabUnionPay;
    public boolean enabGmPay;
    public boolean enablePrize;
    public boolean useCustomerProName;
    public boolean hiddenPrice;
    public boolean useAndroidM;
    public String[] consumableSkus;
    public String[] nonConsumableSkus;
    public String[] subscribedSkus;

    public PayIntentParams() {
    }

    /** An order made by a web page, which the order server already knows. */
    public static boolean isOnlineOrder(PayIntentParams params) {
        // A null params object counts as not online. An empty onLineOrderId counts the same as a
        // null one, because TextUtils.isEmpty covers both.
        return params != null && !TextUtils.isEmpty(params.onLineOrderId);
    }

    /** Opens the pay page (payActivity, or the legacy one when null) for a result. */
    public static void launchPay(Activity activity, PayIntentParams params, Class<?> payActivity) {
        // Falls back to MMCPayActivity when no page class is given, so callers can pass null to
        // get the default page.
        Intent intent = new Intent(activity, payActivity == null ? MMCPayActivity.class : payActivity);
        intent.putExtra(KEY, params);
        // The result comes back to the given activity's onActivityResult with REQUEST_CODE, so
        // that activity must outlive the pay page to receive it.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: fifteen strings, the
     * service content, the int, the flag array, then three string arrays.
     */
    protected PayIntentParams(Parcel in) {
        orderId = in.readString();
        productid = in.readString();
        serverid = in.readString();
        username = in.readString();
        productName = in.readString();
        productContent = in.readString();
        prizeid = in.readString();
        onLineOrderId = in.readString();
        onLineServerId = in.readString();
        onLineParamsKey = in.readString();
        mmAppCode = in.readString();
        userid = in.readString();
        channel = in.readString();
        productOriginPrice = in.readString();
        couponTitle = in.readString();
        serviceContent = in.readParcelable(MMCPayController.ServiceContent.class.getClassLoader());
        orderPlatformid = in.readInt();
        // Android's readBooleanArray needs this array to be the same length as the written one. A
        // new flag therefore means growing both arrays and keeping each flag at the same index.
        boolean[] flags = new boolean[9];
        in.readBooleanArray(flags);
        // Index order matches the array built in writeToParcel; for example, index 3 is
        // enabUnionPay on both sides.
        isWxPayV3 = flags[0];
        enableAliPay = flags[1];
        enabWxPay = flags[2];
        enabUnionPay = flags[3];
        enabGmPay = flags[4];
        enablePrize = flags[5];
        useCustomerProName = flags[6];
        hiddenPrice = flags[7];
        useAndroidM = flags[8];
        // A null array written by writeStringArray comes back as null, not as an empty array.
        consumableSkus = in.createStringArray();
        nonConsumableSkus = in.createStringArray();
        subscribedSkus = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(productid);
        dest.writeString(serverid);
        dest.writeString(username);
        dest.writeString(productName);
        dest.writeString(productContent);
        dest.writeString(prizeid);
        dest.writeString(onLineOrderId);
        dest.writeString(onLineServerId);
        dest.writeString(onLineParamsKey);
        dest.writeString(mmAppCode);
        dest.writeString(userid);
        dest.writeString(channel);
        dest.writeString(productOriginPrice);
        dest.writeString(couponTitle);
        // Passes the write flags through to the nested service content.
        dest.writeParcelable(serviceContent, flags);
        dest.writeInt(orderPlatformid);
        // The order of these nine flags is the contract with the indices read in the Parcel
        // constructor.
        dest.writeBooleanArray(new boolean[]{isWxPayV3, enableAliPay, enabWxPay, enabUnionPay, enabGmPay,
                enablePrize, useCustomerProName, hiddenPrice, useAndroidM});
        dest.writeStringArray(consumableSkus);
        dest.writeStringArray(nonConsumableSkus);
        dest.writeStringArray(subscribedSkus);
    }

    @Override
    public int describeContents() {
        // Nothing here is a file descriptor, so no special contents are reported.
        return 0;
    }

    /**
     * Android needs this static CREATOR to rebuild the params from the intent extras.
     */
    public static final Creator<PayIntentParams> CREATOR = new Creator<PayIntentParams>() {
        @Override
        public PayIntentParams createFromParcel(Parcel in) {
            return new PayIntentParams(in);
        }

        @Override
        public PayIntentParams[] newArray(int size) {
            return new PayIntentParams[size];
        }
    };
}
