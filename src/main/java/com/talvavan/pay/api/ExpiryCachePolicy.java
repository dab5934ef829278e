/*
 * Treats a cached entry as expired once more than a day (86,400,000 ms) has passed since caching,
 * disregarding the valid time it is given.
 */
package com.talvavan.pay.api;

import com.lzy.okgo.cache.policy.ExpiringCachePolicy;
import com.lzy.okgo.request.base.Request;

public class ExpiryCachePolicy<T> extends ExpiringCachePolicy<T> {

    public ExpiryCachePolicy(Request<T, ? extends Request> request) {
        super(request);
    }

    @SuppressWarnings({"unused", "RedundantSuppression"})
    @Override
    public boolean isExpired(long cacheTime, long cacheValidTime, long currentTime) {
        // one day
        return (currentTime - cacheTime) > 1000 * 86400L;
    }

}
