/*
 * Keeps the source of the next payment in a static field, which each call to setSource replaces.
 */
package oms.mmc.pay.record;

/**
 * 记录下一笔支付的来源
 */
public class PayRecorder {

    private static String source;

    public static void setSource(String paySource) {
        source = paySource;
    }
}
