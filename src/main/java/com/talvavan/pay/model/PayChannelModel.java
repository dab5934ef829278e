/*
 * Holds one pay channel from the order server's answer; PayChannelAdapter shows its name in each
 * row.
 */
package com.talvavan.pay.model;

/**
 * A pay channel; mark is alipay_app, wechat_app, wechat_h5 or alipay_wap.
 */
public class PayChannelModel {
    private String id;
    private String mark;
    private String name;

    public String getId() {
        return id;
    }

    public String getMark() {
        return mark;
    }

    public String getName() {
        return name;
    }
}
