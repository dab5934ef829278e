/*
 * HttpManager's deliver calls none of these methods when the call was cancelled or the listener is
 * null.
 */
package com.velviria.base.http;

import com.velviria.base.http.error.HttpError;

/**
 * Answer of a request sent by HttpManager, on the main thread: onSuccess or onError first, then
 * onFinish.
 */
public interface HttpListener<T> {

    void onFinish();

    void onError(HttpError error);

    void onSuccess(T result);
}
