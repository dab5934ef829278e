// Stands in for OkGo 3 (com.lzy.okgo), which no package registry serves.
package com.lzy.okgo.cache.policy;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

/** Runs a request, choosing between the network and the stored answer. */
public interface CachePolicy<T> {

    /** On the calling thread, converted by the request's converter. */
    Response<T> requestSync();

    /** In the background, converted by the callback, which hears of it on the main thread. */
    void requestAsync(Callback<T> callback);
}
