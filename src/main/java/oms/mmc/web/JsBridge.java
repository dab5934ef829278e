package oms.mmc.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.talvavan.pay.model.PayParams;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import oms.mmc.R;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.util.AppInfoUtil;
import oms.mmc.util.DebugLog;
import oms.mmc.util.DeviceInfoUtil;
import oms.mmc.util.UdidUtil;
import oms.mmc.web.model.ServiceContentHelper;
import oms.mmc.web.model.UserInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsBridge
 * JS 与 App 的桥接，各方法以 json 字符串返回结果
 */
public class JsBridge implements JsCallJavaCallBack, JsCallBackV2 {

    /**
     * Target of every callJs call made by the instance methods.
     */
    protected WebView webView;
    /**
     * Supplies the product id, user profile, pay switches, pay version and the callback version
     * read before each callJs.
     */
    protected WebIntentParams params;
    /**
     * Passed unchanged to both payment launchers as the activity class to open.
     */
    protected Class<?> payActivity;
    /**
     * Context for toasts, dialogs, device and app lookups and the user info store.
     */
    protected Activity activity;

    public JsBridge() {
    }

    public JsBridge(Activity activity, Class<?> payActivity, WebView webView, WebIntentParams params) {
        this.activity = activity;
        this.payActivity = payActivity;
        this.webView = webView;
        this.params = params;
    }

    /**
     * 通过js调用h5的回调
     */
    public static void callJs(WebView webview, String callBackId, int resultCode, String resultStr, String ver) {
        //js方法的返回

        JSONObject jsonObject = new JSONObject();

        // The result is wrapped as {"status":resultCode,"data":resultStr}; data stays a string, so
        // a JSON result reaches the page as text it must parse again, e.g. data
        // "{\"appversion\":\"1.0\"}".
        try {
            // 结果码
            jsonObject.put("status", resultCode);
            // 调用结果数据
            jsonObject.put("data", resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no callback id nothing is sent, so the short overloads that pass null only return
        // their value.
        if (!TextUtils.isEmpty(callBackId)) {
            // An empty ver calls the page function named by callBackId directly; any other ver
            // sends both the id and the JSON through MMCWKEventWeb.callJsFunc. For example, id cb1
            // with no ver gives javascript:cb1('{...}').
            if (TextUtils.isEmpty(ver)) {
                String jsStr = "javascript:" + callBackId + "('" + jsString(jsonObject.toString()) + "')";
                webview.loadUrl(jsStr);
            } else {
                String jsStr = "javascript:" + String.format("MMCWKEventWeb.callJsFunc('%s', '%s');", jsString(callBackId), jsString(jsonObject.toString()));
                webview.loadUrl(jsStr);
            }
        }
    }

    /**
     * 放进单引号 js 字符串的文本 / text for a quoted js string: \ and ' escaped, and % since the javascript: url is decoded first
     */
    private static String jsString(String text) {
        // Backslashes are doubled first so that the backslashes added before quotes are not
        // doubled again; e.g. a'b becomes a\'b and 5% becomes 5\x25.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\x25");
    }

    /**
     * 显示一个提示框（仅调试模式）
     */
    private void showAlert(String title, String message) {
        // Only debug builds show the dialog; in release builds parameter errors pass silently.
        if (!DebugLog.isDebug) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.com_velviria_pay_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Each short overload forwards with a null callback id, so a subclass that overrides only the
     * callback form covers both entry points, and callJs sends nothing for the short form.
     */
    @Override
    public void MMCCloseWindow() {
        MMCCloseWindow(null);
    }

    @Override
    public void MMCCloseWindow(String callBackId) {
        // 默认不处理
    }

    @Override
    public void MMCComment() {
        MMCComment(null);
    }

    @Override
    public void MMCComment(String callBackId) {
        // 默认不处理
    }

    @Override
    public void MMCDailySign(String data) {
        MMCDailySign(data, null);
    }

    @Override
    public void MMCDailySign(String data, String callBackId) {
        // 默认不处理
    }

    @Override
    public String MMCGetCommonParams() {
        return MMCGetCommonParams(null);
    }

    @Override
    public String MMCGetCommonParams(String callbackId) {
        // Status 1 is sent on every call, and the same JSON string is returned to a direct caller.
        JSONObject jsonObject = buildAppVersionInfo();
        callJs(webView, callbackId, 1, jsonObject.toString(), params.getNwVersion());

        return jsonObject.toString();
    }

    @Override
    public void MMCGoto(String data) {
        MMCGoto(data, null);
    }

    @Override
    public void MMCGoto(String data, String callBackId) {
        // 默认不处理
    }

    @Override
    public void MMCLocalNotification(String data) {
        MMCLocalNotification(data, null);
    }

    @Override
    public void MMCLocalNotification(String data, String callBackId) {
        // 默认不处理
    }

    @Override
    public void MMCLogin() {
        MMCLogin(null);
    }

    @Override
    public void MMCLogin(String callBackId) {
        // 默认不处理
    }

    @Override
    public String MMCOnlineGetUserInfo(String data) {
        return MMCOnlineGetUserInfo(data, null);
    }

    @Override
    public String MMCOnlineGetUserInfo(String data, String callBackId) {
        // A malformed request yields an empty object, which is still sent with status 1.
        JSONObject resultJson = queryCesuanInfo(data);
        callJs(webView, callBackId, 1, resultJson.toString(), params.getNwVersion());
        return resultJson.toString();
    }

    @Override
    public void MMCOnlinePay(String data) {
        MMCOnlinePay(data, null);
    }

    @Override
    public void MMCOnlinePay(String data, String callBackId) {

        // Debug builds log and toast the raw pay request before it is parsed.
        if (DebugLog.isDebug) {
            DebugLog.log("前端调用支付传递的数据", data);
            Toast.makeText(activity, "请求支付数据：" + data, Toast.LENGTH_SHORT).show();
        }
        try {
            JSONObject object = new JSONObject(data);

            // getString throws when order_id is absent, which lands in the outer catch; an id that
            // is present but empty is handled just below with a toast instead.
            String onLineOrderId = object.getString("order_id");

            if (TextUtils.isEmpty(onLineOrderId)) {
                Toast.makeText(activity, "参数错误", Toast.LENGTH_SHORT).show();
                return;
            }

            // V1 launches the app's own pay flow through PayIntentParams; any other version goes
            // to startPay and the web pay library.
            if (params.getPayVersion() == WebIntentParams.PAY_VERSION_V1) {
                PayIntentParams payIntentParams = new PayIntentParams();
                payIntentParams.productid = params.getProductId();
                payIntentParams.onLineParamsKey = "web_payment";
                payIntentParams.isWxPayV3 = params.isWxV3();
                payIntentParams.onLineOrderId = onLineOrderId;
                // pay_point is required in V1 too; without it getString throws and nothing is
                // launched.
                payIntentParams.onLineServerId = object.getString("pay_point");
                // order_platform_id is optional; a non-numeric value is ignored and
                // orderPlatformid keeps whatever PayIntentParams already holds.
                String orderPlatformId = object.optString("order_platform_id");
                if (!TextUtils.isEmpty(orderPlatformId)) {
                    try {
                        payIntentParams.orderPlatformid = Integer.parseInt(orderPlatformId);
                    } catch (Exception e) {
                    }
                }
                // Google Play builds offer only Google pay, plus Alipay when it is enabled, with
                // WeChat and UnionPay forced off; other builds take WeChat, UnionPay and Alipay
                // from params and turn Google pay off.
                if (params.isGm()) {
                    payIntentParams.enableAliPay = params.isEnableAliPay();
                    payIntentParams.enabGmPay = true;
                    payIntentParams.enabWxPay = false;
                    payIntentParams.enabUnionPay = false;
                } else {
                    payIntentParams.enableAliPay = params.isEnableAliPay();
                    payIntentParams.enabWxPay = params.isEnabWxPay();
                    payIntentParams.enabUnionPay = params.isEnabUnionPay();
                    payIntentParams.enabGmPay = false;
                }
                payIntentParams.hiddenPrice = params.isHiddenPrice();
                payIntentParams.useAndroidM = params.isUseAndroidM(); // 调用6.0的支付方式
                String content = ServiceContentHelper.getServiceContent(activity, payIntentParams.onLineOrderId);
                payIntentParams.serviceContent = new MMCPayController.ServiceContent(1, content);
                // The SKU comes from the pay point, e.g. pay_point p1 gives online_p1.
                payIntentParams.consumableSkus = new String[]{"online_" + payIntentParams.onLineServerId};
                PayIntentParams.launchPay(activity, payIntentParams, payActivity);
            } else {

                startPay(onLineOrderId, object); // 调用web 版本支付
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (DebugLog.isDebug) {
                Toast.makeText(activity, "请传递带有order_id的正确的Json", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void MMCOnlineUserInfo(String data) {
        MMCOnlineUserInfo(data, null);
    }

    @Override
    public void MMCOnlineUserInfo(String data, String callBackId) {
        // The raw data string is stored as given; callBackId is ignored and no reply is sent.
        UserInfoManager.getInstance(activity.getApplicationContext()).saveUserInfo(data);
    }

    @Override
    public void MMCOpenWindow(String data) {
        MMCOpenWindow(data, null);
    }

    @Override
    public void MMCOpenWindow(String data, String callBackId) {
        // 默认不处理
    }

    @Override
    public void MMCRegist() {
        MMCRegist(null);
    }

    @Override
    public void MMCRegist(String callBackId) {
        // 默认不处理
    }

    @Override
    public void MMCShare(String data) {
        MMCShare(data, null);
    }

    @Override
    public void MMCShare(String data, String callBackId) {
        // 默认不处理
    }

    @Override
    public void QimingAskForWechat(String data) {
        QimingAskForWechat(data, null);
    }

    @Override
    public void QimingAskForWechat(String data, String callBackId) {
        // 默认不处理
    }

    @Override
    public void QimingDashiMsg(String data) {
        QimingDashiMsg(data, null);
    }

    @Override
    public void QimingDashiMsg(String data, String callBackId) {
        // 默认不处理
    }

    @Override
    public void QimingShowPaidTipsDialog(String data) {
        QimingShowPaidTipsDialog(data, null);
    }

    @Override
    public void QimingShowPaidTipsDialog(String data, String callBackId) {
        // 默认不处理
    }

    @Override
    public String getUserInfo() {
        return getUserInfo(null);
    }

    @Override
    public String getUserInfo(String callBackId) {
        JSONObject userInfo = buildUserInfo();

        callJs(webView, callBackId, 1, userInfo.toString(), params.getNwVersion());
        return userInfo.toString();
    }

    @Override
    public String getDeviceInfo() {
        return getDeviceInfo(null);
    }

    @Override
    public String getDeviceInfo(String callBackId) {
        JSONObject deviceInfo = buildDeviceInfo();

        callJs(webView, callBackId, 1, deviceInfo.toString(), params.getNwVersion());
        return deviceInfo.toString();
    }

    @Override
    public String getAppInfo() {
        return getAppInfo(null);
    }

    @Override
    public String getAppInfo(String callBackId) {
        JSONObject appInfo = buildAppInfo();

        callJs(webView, callBackId, 1, appInfo.toString(), params.getNwVersion());
        return appInfo.toString();
    }

    @Override
    public String getLastUserInfoFromApp() {
        return getLastUserInfoFromApp(null);
    }

    @Override
    public String getLastUserInfoFromApp(String callBackId) {
        JSONObject lastUserInfo = buildLastUserInfo();

        callJs(webView, callBackId, 1, lastUserInfo.toString(), params.getNwVersion());
        return lastUserInfo.toString();
    }

    /**
     * Rebinds all four fields and returns this for chaining; every later call uses the new values.
     */
    public JsBridge bind(Activity activity, Class<?> payActivity, WebView webView, WebIntentParams params) {
        this.activity = activity;
        this.payActivity = payActivity;
        this.webView = webView;
        this.params = params;
        return this;
    }

    /**
     * 获取用户信息 /h5 user info
     */
    public JSONObject buildUserInfo() {
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("name", params.getUserName() == null ? "" : params.getUserName());
            // Birthday is sent in seconds while params holds milliseconds; integer division
            // truncates, e.g. 1500 gives 1, and 0 stays 0.
            long birthday = params.getBirthday();
            birthday = (birthday != 0) ? birthday / 1000 : 0;
            userInfo.put("birthday", birthday);
            userInfo.put("sex", params.getGender());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userInfo;
    }

    /**
     * 参数示例:
     * {"userType":1，"cesuanType":"shengri"},
     * { "userType":2, "cesuanName":"zhangsan", "cesuanType":"pingfen"}
     */
    public JSONObject queryCesuanInfo(String data) {
        try {
            // Missing keys fall back to optInt's 0 and optString's empty string instead of
            // failing; only unparseable JSON reaches the catch.
            JSONObject jsonObject = new JSONObject(data);
            int userType = jsonObject.optInt("userType");
            String cesuanName = jsonObject.optString("cesuanName");
            String cesuanType = jsonObject.optString("cesuanType");
            return UserInfoManager.getInstance(activity.getApplicationContext()).queryUserInfo(userType, cesuanName, cesuanType);
        } catch (Exception e) {
            // Unparseable input shows a debug-only alert and returns an empty object, so callers
            // always get JSON.
            showAlert("调用MMCOnlineGetUserInfo方法", "参数有错误:" + data);
            return new JSONObject();
        }
    }

    protected void startPay(String onLineOrderId, JSONObject object) {
        try {

            // Probes for the web pay library's activity; if it is absent, ClassNotFoundException
            // is caught and no payment starts. Other exceptions propagate to the caller.
            Class.forName("com.talvavan.pay.PayActivity");
            PayParams payParams = PayParams.genPayParams(params.getProductId(), onLineOrderId);
            if (!TextUtils.isEmpty(params.getUserId())) {
                payParams.setUserId(params.getUserId());
            }
            String orderPlatformId = object.optString("order_platform_id");
            // Platform defaults to 1 when order_platform_id is missing or not a number.
            int orderPlatform = 1;
            if (!TextUtils.isEmpty(orderPlatformId)) {
                try {
                    orderPlatform = Integer.parseInt(orderPlatformId);
                } catch (Exception e) {

                }
            }
            // Coupons apply only on platform 1 and only when both the business id and the user id
            // are non-empty; the rule id is passed even if it is empty.
            if (orderPlatform == 1) {
                String couponAppId = params.getBussinessId();
                String couponAppRule = params.getRuleId();
                if (!TextUtils.isEmpty(params.getBussinessId()) && !TextUtils.isEmpty(params.getUserId())) {
                    payParams.setUseCoupon(true);
                    payParams.setCouponAppId(couponAppId);
                    payParams.setCouponRule(couponAppRule);
                    payParams.setCouponExtend("");
                    payParams.setCouponExtend2("");
                }
            }

            PayParams.startPay(activity, payParams, payActivity);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备信息 / h5 device data
     */
    public JSONObject buildDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        try {
            String pluginId = params.getProductId() + "@" + activity.getPackageName();
            deviceInfo.put("pluginid", pluginId);
            // udid and deviceid carry the same value.
            deviceInfo.put("udid", UdidUtil.getUdid(activity));
            deviceInfo.put("deviceid", UdidUtil.getUdid(activity));
            deviceInfo.put("module", Build.MODEL);
            deviceInfo.put("language", DeviceInfoUtil.getLanguage(activity));
            deviceInfo.put("area", DeviceInfoUtil.getArea(activity));
            deviceInfo.put("systemversion", Build.VERSION.RELEASE);
            // Platform is sent as the string "2", not as a number.
            deviceInfo.put("platform", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * 获取 app基本信息 / h5 app info
     */
    public JSONObject buildAppInfo() {
        JSONObject appInfo = new JSONObject();
        String pkgName = activity.getPackageName();
        try {
            String pluginId = params.getProductId() + "@" + pkgName;
            appInfo.put("pluginid", pluginId);
            appInfo.put("appname", AppInfoUtil.getAppName(activity));
            appInfo.put("appversion", AppInfoUtil.getVersionName(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return appInfo;
    }

    /**
     * 获取用户信息 2 / h5 last user info
     */
    public JSONObject buildLastUserInfo() {
        JSONObject userInfo = new JSONObject();
        // The pattern packs every part into one dash-separated string in the default time zone.
        // Unlike buildUserInfo, the birthday is sent as text, and an unset birthday (0) becomes
        // the string "0".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        try {
            userInfo.put("name", params.getUserName() == null ? "" : params.getUserName());
            String birthday = params.getBirthday() == 0 ? "0" : simpleDateFormat.format(new Date(params.getBirthday()));
            userInfo.put("birthday", birthday);
            userInfo.put("sex", params.getGender());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userInfo;
    }


    /**
     * 获取 app 版本信息
     */
    public JSONObject buildAppVersionInfo() {
        JSONObject appInfo = new JSONObject();
        try {
            appInfo.put("appversion", AppInfoUtil.getVersionName(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return appInfo;
    }


    /**
     * 统一消息入口，按 methodName 反射调用对应的方法
     */
    @Override
    public void postMessage(String msgInfo) {
        // Expects {"methodName":..., "params":..., "callBackID":...}; params that are empty or
        // "{}" count as absent.
        try {
            // 1.解析出来Json数据
            JSONObject jsonObject = new JSONObject(msgInfo);
            String methodName = jsonObject.getString("methodName");
            String params = jsonObject.optString("params");
            String callBackID = jsonObject.optString("callBackID");
            boolean hasParams = !TextUtils.isEmpty(params) && !"{}".equals(params);
            boolean hasCallBack = !TextUtils.isEmpty(callBackID);

            // 2. 寻找方法
            Method method;
            // The overload depends on how many strings are present: both give (String, String),
            // either one alone gives (String), and none gives the no-argument form. For example,
            // {"methodName":"getUserInfo","callBackID":"cb1"} runs getUserInfo("cb1").
            if (hasParams) {
                if (hasCallBack) {
                    // getClass() lets subclass overrides be found; getMethod sees only public
                    // methods, and an unknown name throws NoSuchMethodException into the catch.
                    method = getClass().getMethod(methodName, String.class, String.class);
                } else {
                    method = getClass().getMethod(methodName, String.class);
                }
            } else {
                if (hasCallBack) {
                    method = getClass().getMethod(methodName, String.class);
                } else {
                    method = getClass().getMethod(methodName);
                }
            }

            if (method != null) {
                method.setAccessible(true);

                // 3. 执行框架规定的方法
                if (hasParams) {
                    if (hasCallBack) {
                        // call one
                        method.invoke(this, params, callBackID);
                    } else {
                        // call two
                        method.invoke(this, params);
                    }
                } else {
                    if (hasCallBack) {
                        // call three
                        method.invoke(this, callBackID);
                    } else {
                        // call four
                        method.invoke(this);
                    }
                }
            }

        } catch (Exception e) {
            // Bad JSON, a missing methodName, an unknown method and exceptions thrown inside the
            // invoked method all end here with only a stack trace.
            e.printStackTrace();
        }
    }

}
