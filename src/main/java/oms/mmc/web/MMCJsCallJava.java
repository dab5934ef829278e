/*
 * Exposes native methods to page JavaScript and forwards each call to a JsCallJavaCallBack
 * delegate. WebView invokes @JavascriptInterface methods on its own background thread. Every void
 * method therefore wraps its call in a Runnable and posts it through a main-looper Handler. The
 * delegate then runs on the UI thread, in the order the page made the calls, after the JavaScript
 * call has already returned. Methods that return a String cannot wait for a posted task, so they
 * call the delegate directly on the bridge thread. Most methods come in pairs, with and without a
 * callbackId that is passed through unchanged.
 */
package oms.mmc.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.io.Serializable;

/**
 * MMC H5 接口的回调
 */
public class MMCJsCallJava implements Serializable, JsCallJavaCallBack {

    /**
     * Receives every call and is not null-checked, so it must be set before the page invokes any
     * method.
     */
    protected JsCallJavaCallBack mJsCallJavaCallBack;
    /**
     * Bound to the main looper at construction, so this object can be created on any thread.
     */
    protected Handler mHandler;

    /**
     * The delegate is kept as given; the Handler created here gives every posted task one shared
     * main-thread queue.
     */
    public MMCJsCallJava(JsCallJavaCallBack callBack) {
	mJsCallJavaCallBack = callBack;
	mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The json string reaches the delegate exactly as received; nothing is parsed or validated
     * here.
     */
    @JavascriptInterface
    @Override
    public void MMCOpenWindow(final String json) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.MMCOpenWindow(json);
	    }
	});
    }

    /**
     * callbackId is only carried to the delegate, which is left to answer the page with it.
     */
    @JavascriptInterface
    @Override
    public void MMCOpenWindow(final String json, final String callbackId) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.MMCOpenWindow(json, callbackId);
	    }
	});
    }

    @JavascriptInterface
    @Override
    public void MMCCloseWindow(final String json) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.MMCCloseWindow(json);
	    }
	});
    }

    @JavascriptInterface
    @Override
    public void MMCCloseWindow() {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.MMCCloseWindow();
	    }
	});
    }

    /**
     * Posting means navigation requested by the page happens on the UI thread, where view and
     * activity changes must be made.
     */
    @JavascriptInterface
    @Override
    public void MMCGoto(final String json) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.MMCGoto(json);
	    }
	});
    }

    @JavascriptInterface
    @Override
    public void MMCGoto(final String json, final String callbackId) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.MMCGoto(json, callbackId);
	    }
	});
    }

    /**
     * The no-argument overload below lets the page call this name without parameters.
     */
    @JavascriptInterface
    @Override
    public void MMCLogin(final String jsonObject) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.MMCLogin(jsonObject);
	    }
	});
    }

    @JavascriptInterface
    @Override
    public void MMCLogin() {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.MMCLogin();
	    }
	});
    }

    @JavascriptInterface
    @Override
    public void MMCRegist(final String jsonObject) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.MMCRegist(jsonObject);
	    }
	});
    }

    @JavascriptInterface
    @Override
    public void MMCRegist() {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.MMCRegist();
	    }
	});
    }

    @JavascriptInterface
    @Override
    public void MMCComment(final String jsonObject) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.MMCComment(jsonObject);
	    }
	});
    }

    @JavascriptInterface
    @Override
    public void MMCComment() {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.MMCComment();
	    }
	});
    }

    /**
     * Because the pay request is posted, the page gets no result from this call; any answer must
     * come later through the delegate.
     */
    @JavascriptInterface
    @Override
    public void MMCOnlinePay(final String dataJson) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.MMCOnlinePay(dataJson);
	    }
	});
    }

    @JavascriptInterface
    @Override
    public void MMCOnlinePay(final String dataJson, final String callbackId) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.MMCOnlinePay(dataJson, callbackId);
	    }
	});
    }


    @JavascriptInterface
    @Override
    public void MMCOnlineUserInfo(final String dataJson) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.MMCOnlineUserInfo(dataJson);
	    }
	});
    }

    @JavascriptInterface
    @Override
    public void MMCOnlineUserInfo(final String dataJson, final String callbackId) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.MMCOnlineUserInfo(dataJson, callbackId);
	    }
	});
    }

    /**
     * Runs on the WebView bridge thread, not the UI thread, because the returned string goes
     * straight back to JavaScript; a delegate implementation must avoid UI work here.
     */
    @JavascriptInterface
    @Override
    public String MMCOnlineGetUserInfo(String dataJson) {
	return mJsCallJavaCallBack.MMCOnlineGetUserInfo(dataJson);
    }

    @JavascriptInterface
    @Override
    public String MMCOnlineGetUserInfo(String dataJson, String callbackId) {
	return mJsCallJavaCallBack.MMCOnlineGetUserInfo(dataJson, callbackId);
    }

    /**
     * Like the other void methods, any exception thrown by the delegate surfaces on the main
     * thread, not in the page's script.
     */
    @JavascriptInterface
    @Override
    public void MMCLocalNotification(final String dataJson) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.MMCLocalNotification(dataJson);
	    }
	});
    }

    @JavascriptInterface
    @Override
    public void MMCLocalNotification(final String dataJson, final String callbackId) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.MMCLocalNotification(dataJson, callbackId);
	    }
	});
    }

    /**
     * Takes the same synchronous path as MMCOnlineGetUserInfo: whatever the delegate returns is
     * handed directly to the page.
     */
    @JavascriptInterface
    @Override
    public String MMCGetCommonParams() {
	return mJsCallJavaCallBack.MMCGetCommonParams();
    }

    @JavascriptInterface
    @Override
    public String MMCGetCommonParams(String callbackId) {
	return mJsCallJavaCallBack.MMCGetCommonParams(callbackId);
    }

    /**
     * Each call posts its own task, so a share followed by a close requested by the page still
     * runs in that order.
     */
    @JavascriptInterface
    @Override
    public void MMCShare(final String json) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.MMCShare(json);
	    }
	});
    }

    @JavascriptInterface
    @Override
    public void MMCShare(final String json, final String callbackId) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.MMCShare(json, callbackId);
	    }
	});
    }

    @JavascriptInterface
    @Override
    public void MMCDailySign(final String json) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.MMCDailySign(json);
	    }
	});
    }

    @JavascriptInterface
    @Override
    public void MMCDailySign(final String json, final String callbackId) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.MMCDailySign(json, callbackId);
	    }
	});
    }

    /**
     * getAppInfo, getLastUserInfoFromApp, getUserInfo and getDeviceInfo are all synchronous
     * pass-throughs; the page's script waits until the delegate returns.
     */
    @JavascriptInterface
    @Override
    public String getAppInfo() {
	return mJsCallJavaCallBack.getAppInfo();
    }

    @JavascriptInterface
    @Override
    public String getAppInfo(String callbackId) {
	return mJsCallJavaCallBack.getAppInfo(callbackId);
    }

    @JavascriptInterface
    @Override
    public String getLastUserInfoFromApp() {
	return mJsCallJavaCallBack.getLastUserInfoFromApp();
    }

    @JavascriptInterface
    @Override
    public String getLastUserInfoFromApp(String callbackId) {
	return mJsCallJavaCallBack.getLastUserInfoFromApp(callbackId);
    }

    @JavascriptInterface
    @Override
    public String getUserInfo() {
	return mJsCallJavaCallBack.getUserInfo();
    }

    @JavascriptInterface
    @Override
    public String getUserInfo(String callbackId) {
	return mJsCallJavaCallBack.getUserInfo(callbackId);
    }

    @JavascriptInterface
    @Override
    public String getDeviceInfo() {
	return mJsCallJavaCallBack.getDeviceInfo();
    }

    @JavascriptInterface
    @Override
    public String getDeviceInfo(String callbackId) {
	return mJsCallJavaCallBack.getDeviceInfo(callbackId);
    }

    // QIMING
    @JavascriptInterface
    @Override
    public void QimingDashiMsg(final String type) {
	// The Qiming calls are posted to the UI thread in the same way as the MMC methods above.
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.QimingDashiMsg(type);
	    }
	});
    }

    @JavascriptInterface
    @Override
    public void QimingDashiMsg(final String type, final String callbackId) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.QimingDashiMsg(type, callbackId);
	    }
	});
    }

    @JavascriptInterface
    @Override
    public void QimingAskForWechat(final String json) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.QimingAskForWechat(json);
	    }
	});
    }

    @JavascriptInterface
    @Override
    public void QimingAskForWechat(final String json, final String callbackId) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.QimingAskForWechat(json, callbackId);
	    }
	});
    }

    @JavascriptInterface
    @Override
    public void QimingShowPaidTipsDialog(final String title) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.QimingShowPaidTipsDialog(title);
	    }
	});
    }

    @JavascriptInterface
    @Override
    public void QimingShowPaidTipsDialog(final String title, final String callbackId) {
	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		mJsCallJavaCallBack.QimingShowPaidTipsDialog(title, callbackId);
	    }
	});
    }

    /**
     * Shared by all void bridge methods. Handler.post queues r without waiting, so callers return
     * at once and tasks run one at a time in posting order.
     */
    protected void runOnUiThread(Runnable r) {
	mHandler.post(r);
    }



}
