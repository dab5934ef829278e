/*
 * Returns the whole body as a String cast unchecked to T, so it only suits T of String.
 */
package com.talvavan.constellation.repository.jsoncallback;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 直接把响应体作为字符串返回
 *
 * @param <T> 目标类型
 */
public class RawStringConverter<T> implements com.lzy.okgo.convert.Converter<T> {
    @Override
    public T convertResponse(Response response) throws Exception {
        ResponseBody body = response.body();
        if (body == null) return null;
        return (T)body.string();
    }
}
