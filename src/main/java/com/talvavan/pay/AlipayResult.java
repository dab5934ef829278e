/*
 * Keeps only the resultStatus entry of the Alipay answer map; a null map, or one without that key,
 * leaves the status null.
 */
package com.talvavan.pay;

import java.util.Map;

/**
 * The map that Alipay's payV2 answers: resultStatus ("9000" paid, "6001" cancelled, anything else
 * failed), result and memo.
 */
public class AlipayResult {
    private final String resultStatus;

    public AlipayResult(Map<String, String> result) {
        resultStatus = result == null ? null : result.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
