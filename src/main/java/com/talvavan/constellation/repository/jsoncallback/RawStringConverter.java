package com.talvavan.constellation.repository.jsoncallback;

import okhttp3.aa;
import okhttp3.ab;

/**
 * 直接把响应体作为字符串返回
 *
 * @param <T> 目标类型
 */
public class RawStringConverter<T> implements com.lzy.okgo.c.a<T> {
    @Override
    public T a(aa response) {
        ab body = response.g();
        if (body == null) return null;
        return (T)body.f();
    }
}
