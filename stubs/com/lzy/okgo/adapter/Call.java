// Stands in for OkGo 3 (com.lzy.okgo), which no package registry serves.
package com.lzy.okgo.adapter;

import com.lzy.okgo.cache.policy.CachePolicy;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

/** A request ready to run, through its cache policy; each run is a fresh HTTP call. */
public class Call<T> {

    private final CachePolicy<T> policy;

    public Call(CachePolicy<T> policy) {
        this.policy = policy;
    }

    /** Runs on the calling thread with the request's converter; a failure comes back as an error response. */
    public Response<T> execute() {
        return policy.requestSync();
    }

    /** Runs in the background; the callback converts and hears of the outcome on the main thread. */
    public void execute(Callback<T> callback) {
        policy.requestAsync(callback);
    }
}
