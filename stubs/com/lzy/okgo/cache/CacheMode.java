// Stands in for OkGo 3 (com.lzy.okgo), which no package registry serves.
package com.lzy.okgo.cache;

/** When a request's stored answer is used. */
public enum CacheMode {
    /** Always the network; nothing is stored. */
    NO_CACHE,
    /** The network; on failure the stored answer while it has not expired. */
    REQUEST_FAILED_READ_CACHE,
    /** The stored answer while it has not expired, else the network. */
    IF_NONE_CACHE_REQUEST,
    /** The stored answer when it was stored today, else the network. */
    VALID_FOR_TODAY
}
