/*
 * A generic one-method callback that receives a result of type T.
 */
package com.talvavan.constellation.data;

public interface Callback<T> {

    void onResult(T data);
}
