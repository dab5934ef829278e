/*
 * Turns an OkGo response into a T parsed by Gson, with the target type fixed once when the
 * callback is built.
 */
package com.talvavan.pay.api;

import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Reads the answer's JSON into T: the type given, or else the one the subclass names, as in
 * {@code new JsonCallback<PayOrderModel>() {...}}. An answer other than 2xx is an error.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {
    private final Type type;

    public JsonCallback() {
        // The no-argument form needs a subclass that names a concrete type directly, as an
        // anonymous class does; a raw subclass makes this cast fail.
        this.type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public JsonCallback(Type type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T convertResponse(okhttp3.Response response) throws Exception {
        try {
            ResponseBody body = response.body();
            // Turns a non-2xx answer or a missing body into an exception instead of parsed data.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            return (T) GsonUtil.fromJson(body.string(), type);
        } finally {
            // Closing in finally releases the response even when reading or parsing throws.
            response.close();
        }
    }
}
