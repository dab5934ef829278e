/*
 * Writes one payment trace line to the debug log under the fixed tag PayLog.
 */
package oms.mmc.pay;

import android.content.Context;

import oms.mmc.util.DebugLog;

/**
 * The trace of a payment's steps, for the debug log.
 */
public class PayLog {

    public static void record(Context context, String trace) {
        DebugLog.log("PayLog", trace);
    }
}
