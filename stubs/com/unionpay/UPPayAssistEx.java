// Stands in for the UnionPay payment control's entry (UPPayAssistEx), a billing service that is not rebuilt: nothing is paid.
package com.unionpay;

import android.content.Context;

/**
 * Starts the UnionPay payment control for a transaction. No payment control is installed here, so
 * it is never started and nothing is paid.
 */
public class UPPayAssistEx {

    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
