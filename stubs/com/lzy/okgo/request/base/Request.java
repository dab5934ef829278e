// Stands in for OkGo 3 (com.lzy.okgo), which no package registry serves.
package com.lzy.okgo.request.base;

import android.os.Build;
import android.text.TextUtils;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cache.policy.CachePolicy;
import com.lzy.okgo.cache.policy.ExpiringCachePolicy;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;

import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.HttpUrl;

/**
 * One request being built: url, method, tag, headers, params and how its answer is cached and
 * converted. Each setter returns the request itself.
 *
 * @param <T> the converted answer
 * @param <R> the concrete request type
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    private final String url;
    private final HttpMethod method;
    private final HttpHeaders headers = new HttpHeaders();
    private final HttpParams params = new HttpParams();
    private Object tag;
    private String cacheKey;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    /** -1: a stored answer never expires. */
    private long cacheTime = -1;
    private Converter<T> converter;
    private CachePolicy<T> cachePolicy;

    public Request(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        headers.put("Accept-Language", TextUtils.isEmpty(country) ? language
                : language + "-" + country + "," + language + ";q=0.8");
        String agent = System.getProperty("http.agent");
        headers.put("User-Agent", TextUtils.isEmpty(agent) ? "Android " + Build.VERSION.RELEASE : agent);
    }

    /** Also the OkHttp request's tag, so that OkGo.cancelTag finds the call. */
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, float value) {
        params.put(key, String.valueOf(value));
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    /** How long, in ms, a stored answer may be used; -1 for ever. */
    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public R cachePolicy(CachePolicy<T> cachePolicy) {
        this.cachePolicy = cachePolicy;
        return (R) this;
    }

    /** The key set with cacheKey, else the full URL with the params as its query. */
    public String getCacheKey() {
        return cacheKey != null ? cacheKey : getUrlWithParams();
    }

    public HttpMethod getMethod() {
        return method;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    public Call<T> adapt() {
        return new Call<>(cachePolicy != null ? cachePolicy : new ExpiringCachePolicy<T>(this));
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(adapt());
    }

    /** Runs in the background; the callback converts the answer and hears of it on the main thread. */
    public void execute(Callback<T> callback) {
        adapt().execute(callback);
    }

    /** The OkHttp request: GET params in the query, POST and PUT params in a form body. */
    public okhttp3.Request generateRequest() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(tag);
        for (String name : headers.getNames()) {
            builder.header(name, headers.get(name));
        }
        if (method == HttpMethod.GET) {
            return builder.url(getUrlWithParams()).get().build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (String name : params.getNames()) {
            form.add(name, params.get(name));
        }
        return builder.url(url).method(method.toString(), form.build()).build();
    }

    private String getUrlWithParams() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (String name : params.getNames()) {
            builder.addQueryParameter(name, params.get(name));
        }
        return builder.build().toString();
    }
}
