/*
 * Holds one static prefix string, replaced by each setSourcePrefix call.
 */
package oms.mmc.pay.util;

/**
 * 支付来源的前缀，例如从锁屏打开时
 */
public class PaySourceUtil {

    private static String sourcePrefix;

    public static void setSourcePrefix(String prefix) {
        sourcePrefix = prefix;
    }
}
