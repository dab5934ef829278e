/*
 * Runs an Alipay payment on a worker thread, because PayTask.payV2 blocks until the user finishes.
 * It then posts the outcome back to the main looper, so all bridge callbacks run on the main
 * thread. onPayStart is called before the thread starts.
 */
package oms.mmc.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import oms.mmc.pay.PayBridge;

/**
 * Pays an order with the Alipay SDK, off the main thread, and tells the bridge on the main
 * thread: resultStatus 9000 paid, 6001 cancelled, anything else failed.
 */
public class AlipayHelper {

    private final Activity activity;
    private final PayBridge callback;
    /**
     * Handler on the main looper; the worker thread uses it to pass the outcome back.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public AlipayHelper(Activity activity, PayBridge callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void pay(final String orderId) {
        callback.onPayStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends only the out_trade_no entry built from the order id. The second argument
                // asks the SDK to show its loading view.
                Map<String, String> result = new PayTask(activity).payV2("out_trade_no=" + orderId, true);
                // A null result map gives a null status, which falls to the failure branch.
                final String status = result == null ? null : result.get("resultStatus");
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Status 9000 reports success through onRetry, and 6001 reports a
                        // cancellation through onResult. Any other status, including null, goes to
                        // onFailure with the raw status as the code.
                        if ("9000".equals(status)) {
                            callback.onRetry(orderId);
                        } else if ("6001".equals(status)) {
                            callback.onResult(orderId);
                        } else {
                            callback.onFailure(orderId, status);
                        }
                    }
                });
            }
        }).start();
    }
}
