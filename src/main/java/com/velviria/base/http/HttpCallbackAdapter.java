package com.velviria.base.http;

/**
 * An HttpCallback to override in part.
 */
public class HttpCallbackAdapter<T> extends HttpCallback<T> {
}
