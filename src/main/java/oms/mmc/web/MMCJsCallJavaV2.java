/*
 * Single-entry bridge that reposts every page message to the main thread and passes it to a
 * JsCallBackV2, so the page gets no return value.
 */
package oms.mmc.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.io.Serializable;

/**
 * MMC H5 接口的回调
 */
public class MMCJsCallJavaV2 implements Serializable, JsCallBackV2 {

    protected JsCallBackV2 mCallBack;
    protected Handler mHandler;

    public MMCJsCallJavaV2(JsCallBackV2 callBack) {
	mCallBack = callBack;
	mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    @JavascriptInterface
    public void postMessage(final String message) {
	runOnUiThread(new Runnable() {

	    @Override
	    public void run() {
		mCallBack.postMessage(message);
	    }
	});
    }

    /**
     * Handler.post queues the Runnable and returns immediately.
     */
    protected void runOnUiThread(Runnable r) {
	mHandler.post(r);
    }

}
