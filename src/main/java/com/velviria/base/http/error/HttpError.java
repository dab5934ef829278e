/*
 * A message-only exception that HttpManager fills from IO failures or HTTP statuses.
 */
package com.velviria.base.http.error;

/**
 * Why a request failed, as a message.
 */
public class HttpError extends Exception {

    public HttpError(String message) {
        super(message);
    }
}
