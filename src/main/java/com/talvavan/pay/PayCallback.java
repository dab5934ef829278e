/*
 * The three outcomes a pay channel reports once its SDK finishes: paid, failed or cancelled.
 */
package com.talvavan.pay;

/**
 * What a pay channel's SDK said. Success only means the page should ask the order server; it
 * grants nothing by itself.
 */
public interface PayCallback {

    void onSuccess();

    void onFail();

    void onCancel();
}
