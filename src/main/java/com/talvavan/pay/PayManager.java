/*
 * Starts payments through four channels (WeChat, Alipay, an external view intent and an in-app
 * browser) from a charge JSON string supplied by the caller. It also offers static helpers for
 * time formatting, WeChat checks and activity state. Each pay method reports empty or unparsable
 * input through PayCallback.onFail. Only the Alipay path reports a final result: its blocking call
 * runs on a new thread and posts the result map to resultHandler, which maps the status to
 * onSuccess, onCancel or onFail.
 */
package com.talvavan.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talvavan.pay.api.OrderApi;
import com.talvavan.pay.wechat.PayCore;
import com.talvavan.pay.wechat.PayEventListener;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import oms.mmc.app.WebBrowserActivity;
import oms.mmc.util.DebugLog;
import oms.mmc.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    /**
     * Process-wide; written only by init and read through getListener.
     */
    private static PayResultListener listener;
    /**
     * Set by payWithAlipay and read when its result message arrives, so a second Alipay call
     * before the first finishes replaces the callback that both results go to.
     */
    private PayCallback callback;

    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // 支付宝支付结果处理
                    AlipayResult payResult = new AlipayResult((Map) msg.obj);
                    String resultStatus = payResult.getResultStatus();

                    // Status 9000 counts as success, 6001 as cancel, and anything else as failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Only ParseException is caught; on it the current time is returned, so a bad string cannot be
     * told apart from now.
     */
    public static long parseTimeMillis(String pattern, String dateString) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            Date time = format.parse(dateString);
            return time.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis();
    }

    public static PayResultListener getListener() {
        return listener;
    }

    private PayReq parseWxParams(Context context, JSONObject json) {
        try {
            PayReq req = new PayReq();
            // Any missing key makes getString throw, and the method returns null instead of a
            // partly filled request.
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            return req;
        } catch (Exception e) {
            return null;
        }
    }

    public static IWXAPI createWxApi(Context context, String appId, boolean delayRegister, boolean register) {
        // 获取微信支付接口
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, delayRegister);
        // 注册APP ID
        if (register) {
            msgApi.registerApp(appId);
        }
        return msgApi;
    }


    /**
     * Example: 3725000 ms is 3725 s, giving 1 hour, 2 minutes, 5 seconds and "01:02:05". Hours are
     * not wrapped, so 90000000 ms gives "25:00:00", and leftover milliseconds are dropped.
     */
    public static String formatDuration(long value) {
        long totalSeconds = value / 1000;
        long hour = totalSeconds / 3600;
        long minute = ((totalSeconds / 60) % 60);
        long second = (totalSeconds % 60);
        return String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" + String.format("%02d", second);
    }

    public static void init(boolean isTest, String hmacUsername, String hmacSecret, PayResultListener listener) {
        OrderApi.setSandbox(isTest);
        OrderApi.setHmacUsername(hmacUsername);
        OrderApi.setHmacSecret(hmacSecret);
        PayManager.listener = listener;
    }

    /**
     * A null context counts as dead, a context that is not an Activity never does, and isDestroyed
     * is consulted only on API 17 and above.
     */
    public static boolean isActivityDead(Context context) {
        if (context == null) {
            return true;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same as formatDuration without the hours: 3725000 ms gives "02:05", since minutes wrap at
     * 60.
     */
    public static String formatMinutes(long value) {
        long totalSeconds = value / 1000;
        long minute = ((totalSeconds / 60) % 60);
        long second = (totalSeconds % 60);
        return String.format("%02d", minute) + ":" + String.format("%02d", second);
    }

    public static boolean isWeChatInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return false;
            }
            // getPackageInfo throws when the package is absent, which lands in the catch and
            // returns false.
            PackageInfo info = pm.getPackageInfo("com.tencent.mm", 0);
            return info != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Example: a deadline 7200000 ms ahead gives 2, and 5399999 ms ahead gives 1, since division
     * truncates toward zero; a past deadline gives zero or a negative count.
     */
    public static long hoursUntil(long validUntil) {
        long diff = validUntil - System.currentTimeMillis();
        return diff / 1000 / 3600;
    }

    public void payWithWeChat(Activity activity, String chargeJson, PayCallback callback) {
        try {
            if (TextUtils.isEmpty(chargeJson)) {
                if (callback != null) {
                    callback.onFail();
                }
                return;
            }
            JSONObject jsonCharge = new JSONObject(chargeJson);
            // The charge holds a nested JSON string under "parameters" whose fields parseWxParams
            // reads.
            String parameters = jsonCharge.getString("parameters");

            JSONObject jsonObject = new JSONObject(parameters);
            PayReq req = parseWxParams(activity, jsonObject);

            // callback is used only for failures found before the request is sent; nothing here
            // reports the payment's outcome.
            if (req == null) {
                if (callback != null) {
                    callback.onFail();
                }
                return;
            }

            PreferenceUtil.put(activity, "talvavan_pay_wx_app_id", req.appId);
            IWXAPI msgApi = createWxApi(activity, req.appId, false, true);
            // Registers with PayCore using an empty listener; release undoes this registration.
            PayCore.getInstance().register(activity, new PayEventListener() {});

            msgApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail();
            }
        }
    }

    public void release() {
        PayCore.getInstance().unregister();
    }

    public void payWithAlipay(final Activity activity, String chargeJson, PayCallback callback) {
        // Stored before the empty check, so even a rejected call replaces the callback used by a
        // pending result.
        this.callback = callback;
        if (TextUtils.isEmpty(chargeJson)) {
            if (callback != null) {
                callback.onFail();
            }
            return;
        }
        try {
            JSONObject jsonCharge = new JSONObject(chargeJson);
            String parameters = jsonCharge.getString("parameters");

            JSONObject jsonObject = new JSONObject(parameters);
            // The order string handed to Alipay sits under "string" inside the nested "parameters"
            // JSON.
            final String payInfo = jsonObject.getString("string");

            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // payV2 blocks until the payment finishes, so it runs on its own thread; the
                    // result map is then passed to resultHandler as message 1.
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    DebugLog.log((Object) "msp result", result.toString());

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    resultHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail();
            }
        }
    }

    public void payWithIntent(Activity activity, String chargeJson, PayCallback callback) {
        try {
            if (TextUtils.isEmpty(chargeJson)) {
                if (callback != null) {
                    callback.onFail();
                }
                return;
            }
            JSONObject jsonCharge = new JSONObject(chargeJson);
            String chargeUrl = jsonCharge.getString("charge_url");


            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(chargeUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app handles the URL, startActivity throws and the catch reports onFail;
            // otherwise no result is reported.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail();
            }
        }
    }

    public void payWithBrowser(Activity activity, String chargeJson, PayCallback callback) {
        try {
            if (TextUtils.isEmpty(chargeJson)) {
                if (callback != null) {
                    callback.onFail();
                }
                return;
            }
            JSONObject jsonCharge = new JSONObject(chargeJson);
            String chargeUrl = jsonCharge.getString("charge_url");
            // The charge_url is opened in WebBrowserActivity; as on the intent path, this method
            // reports only failures.
            WebBrowserActivity.openUrl(activity
                    , chargeUrl
                    , ""
                    , "支付订单");
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail();
            }
        }
    }

}
