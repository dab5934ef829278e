// Stands in for OkGo 3 (com.lzy.okgo), which no package registry serves.
package com.lzy.okgo.adapter;

/** Turns a call into another form, such as an Observable (Request.adapt(adapter)). */
public interface CallAdapter<T, R> {

    R adapt(Call<T> call);
}
