package oms.mmc.pay.config;

/**
 * Settings of the pay modules.
 */
public class PayConfig {

    /** How the app was started, told with each order and payment event; unset when unknown. */
    public static String startAppWay;
}
