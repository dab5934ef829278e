/*
 * Holds the fixed settings of the pay modules: the app key and every order-server URL, each built
 * from one host constant, plus the app's start way, which callers set.
 */
package oms.mmc.pay.config;

/**
 * Settings of the pay modules.
 */
public class PayConfig {

    /** How the app was started, told with each order and payment event; unset when unknown. */
    public static String startAppWay;

    /** The legacy pay stack's order server. */
    private static final String HOST = "https://mmc.paygate.example";
    /** The app's key at the order server: a placeholder, as the real one is not in the tree. */
    private static final String APP_KEY = "YOUR_MMC_PAY_APP_KEY";

    /** The app pays on the live order server; there is no test environment. */
    public static boolean isTestMode() {
        // Always false, so every caller takes the live branch.
        return false;
    }

    public static String getAppKey() {
        return APP_KEY;
    }

    /**
     * Each URL below is the host with a fixed path, so changing HOST moves all of them together.
     */
    public static String getOrderInfoUrl() {
        return HOST + "/mmcpay/order/info";
    }

    public static String getOnlineOrderInfoUrl() {
        return HOST + "/mmcpay/order/online-info";
    }

    public static String getAddOrderUrl() {
        return HOST + "/mmcpay/order/add";
    }

    public static String getGmPayResultUrl() {
        return HOST + "/mmcpay/gmpay/submit";
    }

    /**
     * The v3 flag only chooses between two paths on the same host.
     */
    public static String getWxOrderCheckUrl(boolean isWxPayV3) {
        return HOST + (isWxPayV3 ? "/mmcpay/wxpay/v3/check" : "/mmcpay/wxpay/check");
    }

    /**
     * Chooses the same way as the check URL, so a v3 prepay is checked at the v3 check path.
     */
    public static String getWxPrepayUrl(boolean isWxPayV3) {
        return HOST + (isWxPayV3 ? "/mmcpay/wxpay/v3/prepay" : "/mmcpay/wxpay/prepay");
    }

    public static String getCouponConsumeUrl() {
        return HOST + "/mmcpay/prize/consume";
    }

    public static String getPrizeListUrl() {
        return HOST + "/mmcpay/prizes";
    }

    public static String getPaidOrdersUrl() {
        return HOST + "/mmcpay/orders";
    }
}
