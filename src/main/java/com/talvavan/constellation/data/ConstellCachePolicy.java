/*
 * Extends OkGo's ExpiringCachePolicy so that expiry depends only on whether
 * HttpHeaderUtils.isSameDayMillis accepts the current time and the cache time.
 */
package com.talvavan.constellation.data;

import com.talvavan.constellation.tool.HttpHeaderUtils;
import com.lzy.okgo.cache.policy.ExpiringCachePolicy;
import com.lzy.okgo.request.base.Request;

/**
 * 解决跨天缓存的问题
 */
public class ConstellCachePolicy<T> extends ExpiringCachePolicy<T> {

    public ConstellCachePolicy(Request<T, ? extends Request> request) {
        super(request);
    }

    // 缓存不是今天的就视为过期
    @Override
    public boolean isExpired(long cacheTime, long localExpire, long nowTime) {
        // localExpire is not used; only the two timestamps are compared.
        return !HttpHeaderUtils.isSameDayMillis(nowTime, cacheTime);
    }

}
