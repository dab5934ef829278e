// Stands in for the Alipay SDK's PayTask, a billing service that is not rebuilt: nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Every payment fails (resultStatus "4000"), unless a test has set another answer with
 * {@link #setTestResultStatus}. Only the order server says whether an order is paid.
 */
public class PayTask {
    private static volatile String testResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus that payV2 answers from now on; null for the failure. */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /** Runs off the main thread; answers resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        String status = testResultStatus;
        result.put("resultStatus", status != null ? status : "4000");
        result.put("result", "");
        result.put("memo", status != null ? "" : "Alipay is not available in this build");
        return result;
    }
}
