package com.talvavan.pay.wechat;

/**
 * Hears of a WeChat payment through PayCore. The pay page decides by asking the order server, so
 * it registers one that hears nothing.
 */
public interface PayEventListener {
}
