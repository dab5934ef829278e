/*
 * Builds OkGo requests against the constellation backend and returns them as RxJava Observables of
 * the converted response body. Every endpoint method follows the same order: choose one of two
 * hosts, set the caller's tag so cancel() can stop the request, optionally add signed or token
 * headers, merge buildCommonParams and then the caller's params, configure caching, pick a
 * converter and adapt. Cache keys combine the path, the locale tag and usually the params' string
 * form, so different languages or queries never share a cached response. Read calls fall back to
 * the cache when the network fails, with a lifetime of two days; comment and collection calls
 * bypass the cache.
 */
package com.talvavan.constellation.repository.api;

import android.content.Context;
import android.text.TextUtils;

import com.talvavan.constellation.bean.ADModel;
import com.talvavan.constellation.bean.ArticleCollectionModel;
import com.talvavan.constellation.bean.ArticleCommentModel;
import com.talvavan.constellation.bean.ArticleContentModel;
import com.talvavan.constellation.bean.ArticlesModel;
import com.talvavan.constellation.bean.ArticlesWithImageModel;
import com.talvavan.constellation.bean.AskModel;
import com.talvavan.constellation.bean.FortuneModel;
import com.talvavan.constellation.bean.FromModel;
import com.talvavan.constellation.bean.HotsModel;
import com.talvavan.constellation.bean.ResultModel;
import com.talvavan.constellation.bean.ShowModel;
import com.talvavan.constellation.repository.jsoncallback.FromModelConverter;
import com.talvavan.constellation.repository.jsoncallback.GsonStreamConverter;
import com.talvavan.constellation.repository.jsoncallback.ModelConverter;
import com.talvavan.constellation.repository.jsoncallback.RawStringConverter;
import com.talvavan.constellation.tool.HttpHeaderUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
import com.lzy.okrx2.adapter.ObservableBody;
import com.velviria.talvavan.login.delegate.LoginManager;

import io.reactivex.Observable;

import oms.mmc.util.AppInfoUtil;
import oms.mmc.util.UdidUtil;

public class ConstellationApi
{
    /**
     * 1000 * 60 * 60 * 24 * 2 = 172,800,000 ms, i.e. two days, used as the cacheTime of most read
     * requests.
     */
    private final long cacheDuration = 1000L * 60 * 60 * 24 * 2;//缓存时间

    public ConstellationApi()
    {

    }

    private static ConstellationApi instance;

    /**
     * Lazily creates one shared instance; synchronized keeps two threads from each creating one on
     * the first call.
     */
    public static synchronized ConstellationApi getInstance()
    {
        if (null == instance)
        {
            instance = new ConstellationApi();
        }
        return instance;
    }

    /**
     * Sends the locale tag as a header; buildCommonParams also sends it as a query parameter.
     */
    public static HttpHeaders buildHeaders(Context context)
    {
        HttpHeaders headers = new HttpHeaders();
        headers.put("mmc_lang", HttpHeaderUtils.getLocaleTag(context));
        return headers;
    }

    /**
     * 根据path构造完整的请求URL
     *
     * @param path path
     * @return 请求URL
     */
    public static String buildUrl(String path)
    {
        String host = getApiHost();
        // Plain concatenation with no separator, so path must begin with "/".
        return buildUrlWithHost(path, host);
    }

    /**
     * 使用指定主机名构造请求URL
     *
     * @param path 请求路径
     * @param host 指定主机
     * @return 拼接后完整路径
     */
    public static String buildUrlWithHost(String path, String host)
    {
        return "https://" + host + path;
    }

    /**
     * 构建请求参数，自带公共参数
     *
     * @param context 上下文
     * @return 请求参数
     */
    public static HttpParams buildCommonParams(Context context)
    {
        //add common params
        HttpParams httpParams = new HttpParams();
        // Built fresh on every call, so a locale change applies to the very next request; both
        // version tags carry the app's version name.
        httpParams.put("mmc_channel", "YOUR_APP_CHANNEL");
        httpParams.put("mmc_appid", "YOUR_APP_ID");
        httpParams.put("mmc_lang", HttpHeaderUtils.getLocaleTag(context));
        httpParams.put("mmc_platform", "Android");
        httpParams.put("mmc_devicesn", UdidUtil.getUdid(context));
        httpParams.put("mmc_code_tag", AppInfoUtil.getVersionName(context));
        httpParams.put("mmc_operate_tag", AppInfoUtil.getVersionName(context));
        httpParams.put("mmc_package", context.getApplicationContext().getPackageName());
        return httpParams;
    }

    public static String getApiHost()
    {
        return "api.constellation.example";
    }

    /**
     * Used by /hot, /show, /ask and /guide; all other endpoints go to the main API host.
     */
    public static String buildXzUrl(String path)
    {
        String host = getXzHost();
        return buildUrlWithHost(path, host);
    }

    public static String getXzHost()
    {
        return "api-xz.constellation.example";
    }

    /**
     * 获取AD列表
     *
     * @param context 上下文
     * @param tag     请求标签
     * @param <T>     泛型
     * @return 请求
     */
    public <T> Observable<T> getAdList(Context context, Object tag)
    {
        // The signed headers use the same host and path as the URL; changing one without the other
        // breaks the signature.
        GetRequest<T> request = OkGo.get(buildUrl("/ad_operating/v2/list"));
        request.tag(tag);
        request.headers(HttpHeaderUtils.createUrlSignedHeaders(getApiHost(), request.getMethod()
                .toString(), "/ad_operating/v2/list"));
        request.params(buildCommonParams(context));
        // Ad-specific query parameters, merged after the common ones.
        HttpParams adParams = new HttpParams();
        adParams.put("app_id", "YOUR_APP_ID");
        adParams.put("app_version", "1.0.0");
        adParams.put("app_code", "YOUR_APP_CHANNEL");
        adParams.put("location", "news");
        request.params(adParams);
        // Unlike most keys here, this one omits params, so all requests share one entry per
        // locale.
        request.cacheKey("/ad_operating/v2/list" + HttpHeaderUtils.getLocaleTag(context));
        // REQUEST_FAILED_READ_CACHE tries the network first and returns the cached body only if
        // the request fails.
        request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        request.cacheTime(cacheDuration);
        request.converter(new GsonStreamConverter<T>(ADModel.class));
        return request.adapt(new ObservableBody<T>());
    }


    /**
     * 获取热门列表
     *
     * @param context 上下文
     * @param tag     请求标识
     * @param params  请求参数
     * @param <T>     泛型
     * @return 请求
     */
    public <T> Observable<T> getHots(Context context, Object tag, HttpParams params)
    {
        // The xz host gets no signed headers here.
        GetRequest<T> request = OkGo.get(buildXzUrl("/hot"));
        request.tag(tag);
        request.params(buildCommonParams(context));
        request.params(params);
        // The key ends with the params' toString, so two calls with the same params share one
        // cache entry.
        request.cacheKey("/hot" + HttpHeaderUtils.getLocaleTag(context) + params);
        request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        request.cacheTime(cacheDuration);
        request.converter(new GsonStreamConverter<T>(HotsModel.class));
        return request.adapt(new ObservableBody<T>());
    }

    /**
     * 获取展示内容
     *
     * @param context 上下文
     * @param tag     请求标识
     * @param params  请求参数
     * @param cacheKey 缓存标识
     * @param <T>     泛型
     * @return 请求
     */
    public <T extends FromModel> Observable<T> getShow(Context context, Object tag, HttpParams params, String cacheKey)
    {
        // The cacheKey argument is not used as the request cache key; it goes to
        // FromModelConverter, and T is limited to FromModel subtypes to suit that converter.
        GetRequest<T> request = OkGo.get(buildXzUrl("/show"));
        request.tag(tag);
        request.params(buildCommonParams(context));
        request.params(params);
        request.cacheKey("/show" + HttpHeaderUtils.getLocaleTag(context) + params);
        request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        request.cacheTime(cacheDuration);
        request.converter(new FromModelConverter<T>(ShowModel.class, cacheKey));
        return request.adapt(new ObservableBody<T>());
    }

    /**
     * 关闭请求
     *
     * @param tag 请求TAG
     */
    public void cancel(Object tag)
    {
        // Cancels every pending OkGo request carrying this tag, so callers must pass the same
        // object they gave to the request methods.
        OkGo.getInstance().cancelTag(tag);
    }

    public <T> Observable<T> getAsk(Context context, Object tag, HttpParams params)
    {
        GetRequest<T> request = OkGo.get(buildXzUrl("/ask"));
        request.tag(tag);
        request.params(buildCommonParams(context));
        request.params(params);
        // Same cache setup as getHots, with responses parsed as AskModel.
        request.cacheKey("/ask" + HttpHeaderUtils.getLocaleTag(context) + params);
        request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        request.cacheTime(cacheDuration);
        request.converter(new GsonStreamConverter<T>(AskModel.class));
        return request.adapt(new ObservableBody<T>());
    }

    public <T extends FromModel> Observable<T> getGuide(Context context, Object tag, HttpParams params, String cacheKey)
    {
        GetRequest<T> request = OkGo.get(buildXzUrl("/guide"));
        request.tag(tag);
        request.params(buildCommonParams(context));
        request.params(params);
        request.cacheKey("/guide" + HttpHeaderUtils.getLocaleTag(context) + params);
        request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        request.cacheTime(cacheDuration);
        // Parses into the same model as getArticleHot, but from the xz host's /guide path.
        request.converter(new FromModelConverter<T>(ArticlesWithImageModel.class, cacheKey));
        return request.adapt(new ObservableBody<T>());
    }

    public <T> Observable<T> getFortune(Context context, Object tag, HttpParams params)
    {
        GetRequest<T> request = OkGo.get(buildUrl("/algorithm/v1/constellation"));
        request.tag(tag);
        // Signed like getAdList, then the locale header from buildHeaders is added on top.
        request.headers(HttpHeaderUtils.createUrlSignedHeaders(getApiHost(), request.getMethod()
                .toString(), "/algorithm/v1/constellation"));
        request.headers(buildHeaders(context));
        request.params(buildCommonParams(context));
        request.params(params);
        request.cacheKey("/algorithm/v1/constellation" + HttpHeaderUtils.getLocaleTag(context) + params);
        request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        request.cacheTime(cacheDuration);
        // getCacheKey() is read after cacheKey() is set, so ModelConverter receives the key built
        // above; moving this before that call would hand it a different key.
        request.converter(new ModelConverter<T>(FortuneModel.class, request.getCacheKey()));
        return request.adapt(new ObservableBody<T>());
    }

    public <T extends FromModel> Observable<T> getArticleHot(Context context, Object tag, HttpParams params, String cacheKey)
    {
        GetRequest<T> request = OkGo.get(buildUrl("/article/constellation/hot"));
        request.tag(tag);
        request.params(buildCommonParams(context));
        request.params(params);
        request.cacheKey("/article/constellation/hot" + HttpHeaderUtils.getLocaleTag(context) + params);
        request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        request.cacheTime(cacheDuration);
        // As in getShow, the caller's cacheKey is passed to the converter, while the request cache
        // uses its own path-based key.
        request.converter(new FromModelConverter<T>(ArticlesWithImageModel.class, cacheKey));
        return request.adapt(new ObservableBody<T>());
    }

    public <T> Observable<T> getArticles(Context context, Object tag, HttpParams params)
    {
        GetRequest<T> request = OkGo.get(buildUrl("/article/constellation"));
        request.tag(tag);
        request.params(buildCommonParams(context));
        request.params(params);
        request.cacheKey("/article/constellation" + HttpHeaderUtils.getLocaleTag(context) + params);
        request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        request.cacheTime(cacheDuration);
        // Same cache setup as getArticleContent and getNewsArticles, parsed as ArticlesModel.
        request.converter(new GsonStreamConverter<T>(ArticlesModel.class));
        return request.adapt(new ObservableBody<T>());
    }

    public <T> Observable<T> getComments(Context context, Object tag, HttpParams params)
    {
        GetRequest<T> request = OkGo.get(buildUrl("/article/commentList"));
        request.tag(tag);
        request.params(buildCommonParams(context));
        request.params(params);
        request.cacheKey("/article/commentList" + HttpHeaderUtils.getLocaleTag(context) + params);
        request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        request.cacheTime(cacheDuration);
        // Comment lists are cached like other reads, so a failed refresh shows the last list
        // fetched for the same params.
        request.converter(new GsonStreamConverter<T>(ArticleCommentModel.class));
        return request.adapt(new ObservableBody<T>());
    }

    public <T> Observable<T> addComment(Context context, Object tag, HttpParams params)
    {
        // POST that writes a comment; headers and params are added only when a user is logged in.
        Request<T, ?> request = OkGo.post(buildUrl("/article/addComment"));
        request.tag(tag);
        //如果登录了，要把参数加上
        if (LoginManager.getInstance().isLoggedIn())
        {
            String accessToken = LoginManager.getInstance().getAccessToken();
            if (!TextUtils.isEmpty(accessToken))
            {
                // The token header is added only when the token is non-empty.
                HttpHeaders headers = HttpHeaderUtils.createTokenHeaders(accessToken);
                request.headers(headers);
            }
            String userId = LoginManager.getInstance().getUserId();
            if (!TextUtils.isEmpty(userId))
            {
                // This writes into the caller's HttpParams object, so params must be non-null when
                // logged in, and the caller sees the added keys afterwards.
                params.put("user_id", userId);
            }
            String nickname = LoginManager.getInstance().getUserInfo().getNickName();
            if (!TextUtils.isEmpty(nickname))
            {
                // username is always sent when logged in, as an empty string if there is no
                // nickname.
                params.put("username", nickname);
            } else
            {
                params.put("username", "");
            }
        }
        // The common params go in before the caller's params, the same order as in every other
        // method here.
        request.params(buildCommonParams(context));
        request.params(params);
        // Writes are never cached, so each call reaches the server.
        request.cacheMode(CacheMode.NO_CACHE);
        request.converter(new GsonStreamConverter<T>(ResultModel.class));
        return request.adapt(new ObservableBody<T>());
    }

    public <T> Observable<T> getCollection(Context context, Object tag, HttpParams params)
    {
        // POST to the same path that putCollection (PUT) and getCollectionList (GET) use; the HTTP
        // method selects the action.
        Request<T, ?> request = OkGo.post(buildUrl("/article/collection"));
        request.tag(tag);
        //如果登录了，要把参数加上
        if (LoginManager.getInstance().isLoggedIn())
        {
            String accessToken = LoginManager.getInstance().getAccessToken();
            if (!TextUtils.isEmpty(accessToken))
            {
                HttpHeaders headers = HttpHeaderUtils.createTokenHeaders(accessToken);
                request.headers(headers);
            }
        }
        //正常的通用参数
        request.params(buildCommonParams(context));
        //请求的参数
        request.params(params);
        request.cacheMode(CacheMode.NO_CACHE);
        // The body is passed through as raw text rather than parsed into a model.
        request.converter(new RawStringConverter<T>());
        return request.adapt(new ObservableBody<T>());
    }

    public <T> Observable<T> putCollection(Context context, Object tag, HttpParams params)
    {
        // Identical to getCollection apart from the PUT method.
        Request<T, ?> request = OkGo.put(buildUrl("/article/collection"));
        request.tag(tag);
        //如果登录了，要把参数加上
        if (LoginManager.getInstance().isLoggedIn())
        {
            String accessToken = LoginManager.getInstance().getAccessToken();
            if (!TextUtils.isEmpty(accessToken))
            {
                HttpHeaders headers = HttpHeaderUtils.createTokenHeaders(accessToken);
                request.headers(headers);
            }
        }
        //正常的通用参数
        request.params(buildCommonParams(context));
        //请求的参数
        request.params(params);
        request.cacheMode(CacheMode.NO_CACHE);
        request.converter(new RawStringConverter<T>());
        return request.adapt(new ObservableBody<T>());
    }

    public <T> Observable<T> getCollectionList(Context context, Object tag, HttpParams params)
    {
        GetRequest<T> request = OkGo.get(buildUrl("/article/collection"));
        request.tag(tag);
        //如果登录了，要把参数加上
        if (LoginManager.getInstance().isLoggedIn())
        {
            String accessToken = LoginManager.getInstance().getAccessToken();
            if (!TextUtils.isEmpty(accessToken))
            {
                HttpHeaders headers = HttpHeaderUtils.createTokenHeaders(accessToken);
                request.headers(headers);
            }
        }
        //正常的通用参数
        request.params(buildCommonParams(context));
        //请求的参数
        request.params(params);
        // Although this is a GET, caching is off, so the list always reflects the latest server
        // state.
        request.cacheMode(CacheMode.NO_CACHE);
        request.converter(new GsonStreamConverter<T>(ArticleCollectionModel.class));
        return request.adapt(new ObservableBody<T>());
    }

    public <T> Observable<T> getArticleContent(Context context, Object tag, HttpParams params)
    {
        GetRequest<T> request = OkGo.get(buildUrl("/article/content"));
        request.tag(tag);
        request.params(buildCommonParams(context));
        request.params(params);
        // An article's content is cached per locale and params, so a failed reload can still show
        // a previously fetched article.
        request.cacheKey("/article/content" + HttpHeaderUtils.getLocaleTag(context) + params);
        request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        request.cacheTime(cacheDuration);
        request.converter(new GsonStreamConverter<T>(ArticleContentModel.class));
        return request.adapt(new ObservableBody<T>());
    }


    /**
     * 文章搜索
     */
    public <T> Observable<T> searchArticles(Context context, Object tag, HttpParams params)
    {
        GetRequest<T> request = OkGo.get(buildUrl("/article/constellation/search"));
        request.tag(tag);
        request.params(buildCommonParams(context));
        request.params(params);
        request.cacheKey("/article/constellation/search" + HttpHeaderUtils.getLocaleTag(context) + params);
        request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        // Only one second of cache lifetime, so a stored result older than that counts as expired
        // and cannot serve as the fallback.
        request.cacheTime(1 * 1000);
        request.converter(new GsonStreamConverter<T>(ArticlesModel.class));
        return request.adapt(new ObservableBody<T>());
    }


    /**
     * 获取星座新闻列表
     *
     * @param context 上下文
     * @param tag     请求标识
     * @param params  请求参数
     * @param <T>     泛型
     * @return 请求
     */
    public <T> Observable<T> getNewsArticles(Context context, Object tag, HttpParams params)
    {
        GetRequest<T> request = OkGo.get(buildUrl("/article/constellation/news"));
        request.tag(tag);
        request.params(buildCommonParams(context));
        request.params(params);
        request.cacheKey("/article/constellation/news" + HttpHeaderUtils.getLocaleTag(context) + params);
        request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE);
        request.cacheTime(cacheDuration);
        // Reuses ArticlesModel, as getArticles and searchArticles do, so one parser covers all
        // three lists.
        request.converter(new GsonStreamConverter<T>(ArticlesModel.class));
        return request.adapt(new ObservableBody<T>());
    }


}
