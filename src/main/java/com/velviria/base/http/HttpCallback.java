/*
 * By default every outcome ends in onResult: onSuccess passes the body on, and onError goes
 * through onFailure, which passes null. Overriding onError therefore bypasses both onFailure and
 * onResult for errors.
 */
package com.velviria.base.http;

import com.velviria.base.http.error.HttpError;

/**
 * Answer of an asynchronous request, delivered on the main thread. Callers override the names
 * they use: onSuccess/onError, onFailure for the error, or onResult alone, which receives the
 * body on success and null on failure.
 */
public abstract class HttpCallback<T> {

    public void onSuccess(T result) {
        onResult(result);
    }

    public void onError(HttpError error) {
        onFailure(error);
    }

    public void onFailure(HttpError error) {
        onResult(null);
    }

    public void onResult(T result) {
    }
}
