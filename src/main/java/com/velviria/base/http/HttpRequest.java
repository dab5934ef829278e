/*
 * Collects a request's settings through Builder; HttpManager, in the same package, reads the
 * package-private fields directly.
 */
package com.velviria.base.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request for HttpManager: the URL, GET (0) or POST (1) with form params, the timeout of the
 * first try, how many times a failed try is repeated and by what factor each repeat waits longer.
 */
public class HttpRequest {

    public static final int GET = 0;
    public static final int POST = 1;

    final String url;
    final int method;
    final Map<String, String> params;
    final int timeoutMs;
    final int maxRetries;
    final float backoff;

    private HttpRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        // The request keeps the builder's own map, so params added to the builder after build also
        // show up in the request.
        params = builder.params;
        timeoutMs = builder.timeoutMs;
        maxRetries = builder.maxRetries;
        backoff = builder.backoff;
    }

    public static class Builder {
        private final String url;
        private int method = GET;
        private final Map<String, String> params = new LinkedHashMap<>();
        /**
         * Unless setRetryPolicy is called, a request has a 10000 ms timeout, no retries and a
         * backoff of 1.
         */
        private int timeoutMs = 10000;
        private int maxRetries = 0;
        private float backoff = 1f;

        public Builder(String url) {
            this.url = url;
        }

        public Builder setRetryPolicy(int timeoutMs, int maxRetries, float backoff) {
            this.timeoutMs = timeoutMs;
            this.maxRetries = maxRetries;
            this.backoff = backoff;
            return this;
        }

        /**
         * HttpManager sends any value other than POST as GET.
         */
        public Builder setMethod(int method) {
            this.method = method;
            return this;
        }

        /** A null value is sent as an empty one. */
        public Builder addParam(String name, String value) {
            // The LinkedHashMap keeps params in the order they were first added; adding a name
            // again replaces its value but keeps its first position.
            params.put(name, value == null ? "" : value);
            return this;
        }

        public Builder addParam(String name, int value) {
            // Sent as decimal text, so 3 becomes "3".
            return addParam(name, String.valueOf(value));
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
