// Stands in for OkGo 3 (com.lzy.okgo), which no package registry serves.
package com.lzy.okgo.convert;

/** Turns the raw OkHttp response into the answer; runs on the worker thread. */
public interface Converter<T> {

    T convertResponse(okhttp3.Response response) throws Exception;
}
