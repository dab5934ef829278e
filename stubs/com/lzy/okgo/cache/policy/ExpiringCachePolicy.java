// Stands in for OkGo 3 (com.lzy.okgo) as forked by the app's maker, which no package registry serves.
package com.lzy.okgo.cache.policy;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;
import java.util.Calendar;

/**
 * Carries out the request's cache mode; whether a stored answer has expired is decided by
 * {@link #isExpired}, which a subclass may override. A request without a policy of its own gets
 * this one. HTTP 404 and 5xx count as failures.
 */
public class ExpiringCachePolicy<T> implements CachePolicy<T> {

    private final Request<T, ? extends Request> request;

    public ExpiringCachePolicy(Request<T, ? extends Request> request) {
        this.request = request;
    }

    /**
     * Whether an answer stored at cacheTime may no longer be used at now; validTime is the
     * request's cacheTime. Here: under VALID_FOR_TODAY when it was not stored today, else when it
     * is older than validTime (negative: never).
     */
    public boolean isExpired(long cacheTime, long validTime, long now) {
        if (request.getCacheMode() == CacheMode.VALID_FOR_TODAY) {
            Calendar stored = Calendar.getInstance();
            stored.setTimeInMillis(cacheTime);
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(now);
            return stored.get(Calendar.YEAR) != today.get(Calendar.YEAR)
                    || stored.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR);
        }
        return validTime >= 0 && now - cacheTime > validTime;
    }

    @Override
    public Response<T> requestSync() {
        Response<T> cached = readCacheFirst();
        if (cached != null) {
            return cached;
        }
        okhttp3.Call rawCall;
        try {
            rawCall = OkGo.getInstance().getOkHttpClient().newCall(request.generateRequest());
        } catch (Exception e) {
            return Response.error(e);
        }
        try {
            return fromNetwork(rawCall, rawCall.execute(), request.getConverter());
        } catch (IOException e) {
            return fromFailure(rawCall, e);
        }
    }

    @Override
    public void requestAsync(final Callback<T> callback) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(request);
            }
        });
        Response<T> cached = readCacheFirst();
        if (cached != null) {
            deliver(callback, cached);
            return;
        }
        okhttp3.Call rawCall;
        try {
            rawCall = OkGo.getInstance().getOkHttpClient().newCall(request.generateRequest());
        } catch (Exception e) {
            deliver(callback, Response.<T>error(e));
            return;
        }
        rawCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                deliver(callback, fromFailure(call, e));
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                deliver(callback, fromNetwork(call, response, callback));
            }
        });
    }

    private Response<T> fromNetwork(okhttp3.Call rawCall, okhttp3.Response raw, Converter<T> converter) {
        try {
            if (raw.code() == 404 || raw.code() >= 500) {
                raw.close();
                throw new IOException("HTTP " + raw.code() + " " + raw.message());
            }
            T body = converter.convertResponse(raw);
            raw.close();
            if (request.getCacheMode() != CacheMode.NO_CACHE) {
                CacheManager.getInstance().replace(request.getCacheKey(), body);
            }
            return Response.success(false, body);
        } catch (Exception e) {
            return fromFailure(rawCall, e);
        }
    }

    private Response<T> fromFailure(okhttp3.Call rawCall, Exception e) {
        if (request.getCacheMode() == CacheMode.REQUEST_FAILED_READ_CACHE && !rawCall.isCanceled()) {
            Response<T> cached = readCache();
            if (cached != null) {
                return cached;
            }
        }
        return Response.error(e);
    }

    private Response<T> readCacheFirst() {
        CacheMode mode = request.getCacheMode();
        if (mode == CacheMode.IF_NONE_CACHE_REQUEST || mode == CacheMode.VALID_FOR_TODAY) {
            return readCache();
        }
        return null;
    }

    /** The stored answer when there is one and it has not expired, else null. */
    private Response<T> readCache() {
        try {
            CacheEntity<T> entity = CacheManager.getInstance().get(request.getCacheKey());
            if (entity == null
                    || isExpired(entity.getStoredAt(), request.getCacheTime(), System.currentTimeMillis())) {
                return null;
            }
            return Response.success(true, entity.getData());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void deliver(final Callback<T> callback, final Response<T> response) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (!response.isSuccessful()) {
                    callback.onError(response);
                } else if (response.isFromCache()) {
                    callback.onCacheSuccess(response);
                } else {
                    callback.onSuccess(response);
                }
                callback.onFinish();
            }
        });
    }
}
