/*
 * Declares the calls an H5 page can make on the app through the JS interface. They cover window
 * opening, closing and navigation, login and registration, comments, online payment, storing and
 * reading user info, local notifications, common parameters, sharing, daily sign-in, app, user and
 * device info, and the three Qiming calls. Each name comes in two forms, and the callbackId form
 * lets the app answer through the page's callback. Methods returning String hand their JSON back
 * directly as the call's result.
 */
package oms.mmc.web;

/**
 * The calls that an H5 page makes on the app through the JS interface; each comes without and
 * with the id of the page's callback. Those that answer return their JSON as a string.
 */
public interface JsCallJavaCallBack {

    void MMCOpenWindow(String json);

    void MMCOpenWindow(String json, String callbackId);

    void MMCCloseWindow();

    void MMCCloseWindow(String callbackId);

    void MMCGoto(String json);

    void MMCGoto(String json, String callbackId);

    void MMCLogin();

    void MMCLogin(String callbackId);

    void MMCRegist();

    void MMCRegist(String callbackId);

    void MMCComment();

    void MMCComment(String callbackId);

    void MMCOnlinePay(String json);

    void MMCOnlinePay(String json, String callbackId);

    void MMCOnlineUserInfo(String json);

    void MMCOnlineUserInfo(String json, String callbackId);

    String MMCOnlineGetUserInfo(String json);

    String MMCOnlineGetUserInfo(String json, String callbackId);

    void MMCLocalNotification(String json);

    void MMCLocalNotification(String json, String callbackId);

    String MMCGetCommonParams();

    String MMCGetCommonParams(String callbackId);

    void MMCShare(String json);

    void MMCShare(String json, String callbackId);

    void MMCDailySign(String json);

    void MMCDailySign(String json, String callbackId);

    String getAppInfo();

    String getAppInfo(String callbackId);

    String getLastUserInfoFromApp();

    String getLastUserInfoFromApp(String callbackId);

    String getUserInfo();

    String getUserInfo(String callbackId);

    String getDeviceInfo();

    String getDeviceInfo(String callbackId);

    void QimingDashiMsg(String json);

    void QimingDashiMsg(String json, String callbackId);

    void QimingAskForWechat(String json);

    void QimingAskForWechat(String json, String callbackId);

    void QimingShowPaidTipsDialog(String json);

    void QimingShowPaidTipsDialog(String json, String callbackId);
}
