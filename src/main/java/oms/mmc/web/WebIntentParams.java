/*
 * Carries the settings for a web page screen between components as a Parcelable: its URL, title,
 * user details and payment options. writeToParcel and the Parcel constructor handle every field in
 * one fixed sequence, so the two must change together; a mismatch shifts every later value.
 * Unparcelling replaces all field defaults with the values written, including nulls. Payment
 * switches are public fields set directly, while most other values are read through getters.
 */
package oms.mmc.web;

import android.os.Parcel;
import android.os.Parcelable;

import oms.mmc.pay.MMCPayController;

/**
 * 网页参数
 */
public class WebIntentParams implements Parcelable {
    /**
     * Key under which instances are stored; sender and receiver should both use this constant so
     * they agree.
     */
    public static final String COM_MMC_WEB_INTENT_PARAMS = "com_velviria_web_intent_params";
    /**
     * Required by Parcelable; Android calls createFromParcel to rebuild an instance from the byte
     * sequence writeToParcel produced.
     */
    public static final Parcelable.Creator<WebIntentParams> CREATOR = new Parcelable.Creator<WebIntentParams>() {
	@Override
	public WebIntentParams createFromParcel(Parcel source) {
	    return new WebIntentParams(source);
	}

	@Override
	public WebIntentParams[] newArray(int size) {
	    return new WebIntentParams[size];
	}
    };
    /**
     * 网址
     */
    private String mUrl;
    /**
     * Field defaults apply only to objects made with the no-argument constructor.
     */
    private boolean isgm = false;
    /**
     * 使用的支付版本
     */
    private String mOnlinePayVersion = "200";
    /**
     * 拼音
     */
    private String mAppSpell = "MMCSDK";
    private String mTitle;
    private String mProductId;

    private boolean isWxV3 = true;
    private String mAppName;

    private String mUserName;
    private long mBirthday = 0;
    private String mEmail;
    private int mGender = 0;
    private String mOnlinePayPoint;
    private String[] mServerIdsForOnline;
    private String mChannel;
    private String mOrderIdKey;
    private int mOnlineType;
    private boolean useAndroidM = false;
    private boolean hiddenPrice = false;
    public MMCPayController.ServiceContent serviceContent;
    public boolean enableAliPay = true;
    public boolean enabWxPay = true;
    public boolean enabUnionPay = true;
    public boolean enabGmPay = false;
    private String nwVersion;
    private String userId;
    /**
     * Expected to hold one of the PAY_VERSION constants below; setPayVersion does not check the
     * value.
     */
    private int payVersion = PAY_VERSION_V3;
    private String bussinessId;
    private String ruleId = "0101001";


    public void setPayVersion(int payVersion) {
        this.payVersion = payVersion;
    }

    public static final int PAY_VERSION_V1 = 1;
    public static final int PAY_VERSION_V2 = 2;
    public static final int PAY_VERSION_V3 = 3;


    public void setUrl(String url) {
	mUrl = url;
    }

    public void setGm(boolean gm) {
	isgm = gm;
    }

    public boolean isGm() {
	return isgm;
    }

    public String getUrl() {
	return mUrl;
    }

    public void setAppSpell(String appSpell) {
	mAppSpell = appSpell;
    }

    public String getOnlinePayVersion() {
	return mOnlinePayVersion;
    }

    public void setTitle(String title) {
	mTitle = title;
    }

    public String getAppSpell() {
	return mAppSpell;
    }

    public void setProductId(String id) {
	mProductId = id;
    }

    public WebIntentParams() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; each boolean is a byte, and any nonzero
     * value means true.
     */
    protected WebIntentParams(Parcel in) {
        isgm = in.readByte() != 0;
        mUrl = in.readString();
        mOnlinePayVersion = in.readString();
        mAppSpell = in.readString();
        mTitle = in.readString();
        mProductId = in.readString();
        isWxV3 = in.readByte() != 0;
        mAppName = in.readString();
        mUserName = in.readString();
        mBirthday = in.readLong();
        mEmail = in.readString();
        mGender = in.readInt();
        mOnlinePayPoint = in.readString();
        // createStringArray returns null when writeStringArray was given null, so a missing
        // server-id list survives the round trip.
        mServerIdsForOnline = in.createStringArray();
        mChannel = in.readString();
        mOrderIdKey = in.readString();
        mOnlineType = in.readInt();
        useAndroidM = in.readByte() != 0;
        hiddenPrice = in.readByte() != 0;
        // The ServiceContent class loader lets the nested Parcelable's class resolve when it is
        // unparcelled; a null serviceContent reads back as null.
        serviceContent = (MMCPayController.ServiceContent) in.readParcelable(MMCPayController.ServiceContent.class.getClassLoader());
        enableAliPay = in.readByte() != 0;
        enabWxPay = in.readByte() != 0;
        enabUnionPay = in.readByte() != 0;
	enabGmPay = in.readByte() != 0;
        nwVersion = in.readString();
        userId = in.readString();
        payVersion = in.readInt();
        bussinessId = in.readString();
        ruleId = in.readString();
    }


    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	// Each boolean is written as a single byte, 1 or 0, matching the byte reads in the Parcel
	// constructor.
	dest.writeByte(isgm ? (byte) 1 : (byte) 0);
	dest.writeString(mUrl);
	dest.writeString(mOnlinePayVersion);
	dest.writeString(mAppSpell);
	dest.writeString(mTitle);
	dest.writeString(mProductId);
	dest.writeByte(isWxV3 ? (byte) 1 : (byte) 0);
	dest.writeString(mAppName);
	dest.writeString(mUserName);
	dest.writeLong(mBirthday);
	dest.writeString(mEmail);
	dest.writeInt(mGender);
	dest.writeString(mOnlinePayPoint);
	// writeStringArray records the length before the strings, so arrays of any size, including
	// empty ones, round-trip.
	dest.writeStringArray(mServerIdsForOnline);
	dest.writeString(mChannel);
	dest.writeString(mOrderIdKey);
	dest.writeInt(mOnlineType);
	dest.writeByte(useAndroidM ? (byte) 1 : (byte) 0);
	dest.writeByte(hiddenPrice ? (byte) 1 : (byte) 0);
	// flags are passed through so ServiceContent sees the same write context.
	dest.writeParcelable(serviceContent, flags);
	dest.writeByte(enableAliPay ? (byte) 1 : (byte) 0);
	dest.writeByte(enabWxPay ? (byte) 1 : (byte) 0);
	dest.writeByte(enabUnionPay ? (byte) 1 : (byte) 0);
	dest.writeByte(enabGmPay ? (byte) 1 : (byte) 0);
	dest.writeString(nwVersion);
	dest.writeString(userId);
	// payVersion sits between two strings; changing its type here requires the matching read
	// change in the Parcel constructor.
	dest.writeInt(payVersion);
	dest.writeString(bussinessId);
	dest.writeString(ruleId);
    }

    public String getTitle() {
	return mTitle;
    }

    public void setAppName(String appName) {
	mAppName = appName;
    }

    public String getProductId() {
	return mProductId;
    }

    public void setChannel(String channel) {
	mChannel = channel;
    }

    public void setUserId(String userId) {
	this.userId = userId;
    }

    public boolean isWxV3() {
	return isWxV3;
    }

    public String getUserName() {
	return mUserName;
    }

    public long getBirthday() {
	return mBirthday;
    }

    public int getGender() {
	return mGender;
    }

    public String getChannel() {
	return mChannel;
    }

    public boolean isUseAndroidM() {
	return useAndroidM;
    }

    public boolean isHiddenPrice() {
	return hiddenPrice;
    }

    public boolean isEnableAliPay() {
	return enableAliPay;
    }

    public boolean isEnabWxPay() {
	return enabWxPay;
    }

    public boolean isEnabUnionPay() {
	return enabUnionPay;
    }

    public String getNwVersion() {
	return nwVersion;
    }

    public String getUserId() {
	return userId;
    }

    public int getPayVersion() {
	return payVersion;
    }

    public String getBussinessId() {
	return bussinessId;
    }

    public String getRuleId() {
	return ruleId;
    }
}
