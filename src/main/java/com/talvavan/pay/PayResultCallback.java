/*
 * Receives one typed answer from the order server, such as the coupon list.
 */
package com.talvavan.pay;

/**
 * The answer of an order server request, or null when it failed.
 */
public interface PayResultCallback<T> {

    void onCallBack(T data);
}
