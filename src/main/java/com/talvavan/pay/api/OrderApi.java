/*
 * Builds OkGo requests for an order service, a charge service and a price-adjust service, and
 * wraps them in asynchronous calls that hand results to a PayResultCallback. Every request builder
 * first computes signed headers with buildSignedHeaders, an HMAC-SHA1 over the Date header and the
 * request line, then adds app version and market id headers from buildCommonHeaders. Static state
 * is shared by all calls: setHmacUsername and setHmacSecret must run before any builder or it
 * throws, setSandbox picks hosts and scheme, and marketId is resolved once. Callbacks are skipped
 * entirely when PayManager.isActivityDead(context) is true.
 */
package com.talvavan.pay.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavan.pay.PayManager;
import com.talvavan.pay.PayResultCallback;
import com.talvavan.pay.model.CouponModel;
import com.talvavan.pay.model.PayChannelModel;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.PayPointModel;
import com.talvavan.pay.model.ResultModel;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import oms.mmc.codec.ByteEncoder;
import oms.mmc.util.AppInfoUtil;
import oms.mmc.util.DebugLog;
import oms.mmc.util.MetaDataUtil;
import oms.mmc.util.PreferenceUtil;
import oms.mmc.util.UdidUtil;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class OrderApi {

    /**
     * Read on every host and URL lookup, so it switches both the hosts and the http/https scheme
     * for requests built afterwards; defaults to false.
     */
    private static boolean sandbox;

    /**
     * Key for the HMAC signature; together with hmacUsername it must be non-empty before any
     * request is built, or buildSignedHeaders throws.
     */
    private static String hmacSecret;
    /**
     * Sent as the username inside the Authorization header value; set through setHmacUsername.
     */
    private static String hmacUsername;

    /**
     * Starts empty so the first buildCommonHeaders call resolves it; once non-empty it is kept for
     * the life of the process and meta-data is not read again.
     */
    private static String marketId = "";

    /**
     * Resolves marketId until a non-empty value is found: MetaDataUtil first, then the integer
     * MARKET_ID meta-data (default 2 when the key is absent), then the literal "2". Each call
     * returns a new header set holding the version name and that id.
     */
    public static HttpHeaders buildCommonHeaders(Context context){
        if (TextUtils.isEmpty(marketId)){
            marketId = MetaDataUtil.getString(context, "MARKET_ID");
            if (TextUtils.isEmpty(marketId)) {
                try {
                    ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    // String.valueOf of an int is never empty, so the fallback below only applies
                    // when this line throws, for example when the application has no meta-data
                    // bundle and metaData is null.
                    marketId = String.valueOf(applicationInfo.metaData.getInt("MARKET_ID", 2));
                } catch (Exception e) {
                    // do nothing
                }
                if (TextUtils.isEmpty(marketId)) {
                    marketId = "2";
                }
            }
        }
        HttpHeaders httpHeaders = new HttpHeaders();
        // 添加app 版本号
        httpHeaders.put("X-Talvavan-App-Version", AppInfoUtil.getVersionName(context));
        // 添加app market id
        httpHeaders.put("X-Talvavan-App-Store", marketId);
        return httpHeaders;
    }

    public static <T> GetRequest<T> getOrderRequest(Context context, String tag, String orderId) {
        String api = "/order_app/orders/" + orderId;
        String httpUrl = buildApiUrl(api);
        GetRequest<T> getRequest = OkGo.get(httpUrl);
        getRequest.tag(tag);
        String method = getRequest.getMethod().toString();
        // The Date header and signature are fixed here, when the request is built, so a request
        // executed later still carries the build-time timestamp.
        getRequest.headers(buildSignedHeaders(getApiHost(), method, api));
        getRequest.headers(buildCommonHeaders(context));
        return getRequest;
    }

    /**
     * Describes the device for registration: OS release, brand, model, a device id from UdidUtil,
     * manufacturer, and the locale's country, language and default time-zone id.
     */
    public static <T> PostRequest<T> installationRequest(Context context, String tag) {
        String api = "/order_app/installations";
        String httpUrl = buildApiUrl(api);
        PostRequest<T> postRequest = OkGo.post(httpUrl);
        postRequest.tag(tag);
        String method = postRequest.getMethod().toString();
        postRequest.headers(buildSignedHeaders(getApiHost(), method, api));
        postRequest.headers(buildCommonHeaders(context));
        postRequest.params("system", "Android");
        postRequest.params("system_version", Build.VERSION.RELEASE);
        postRequest.params("device_brand", Build.BRAND);
        postRequest.params("device_model", Build.MODEL);
        postRequest.params("device_sn", UdidUtil.getUdid(context));
        postRequest.params("device_name", Build.MANUFACTURER);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // Region and language follow the configuration's primary locale at the moment of the call.
        Locale locale = config.locale;
        postRequest.params("region", locale.getCountry());
        postRequest.params("language", locale.getLanguage());
        postRequest.params("timezone", TimeZone.getDefault().getID());
        return postRequest;
    }

    /**
     * Requests payment channels for one app; appId goes straight into the path, so it is also part
     * of the signed request line.
     */
    public static <T> GetRequest<T> getChannelsRequest(Context context, String tag, String appId) {
        String api = "/order_app/apps/" + appId + "/channels";
        String httpUrl = buildApiUrl(api);
        GetRequest<T> getRequest = OkGo.get(httpUrl);
        getRequest.tag(tag);
        String method = getRequest.getMethod().toString();
        getRequest.headers(buildSignedHeaders(getApiHost(), method, api));
        getRequest.headers(buildCommonHeaders(context));
        return getRequest;
    }

    /**
     * Turns PayParams into form fields; the product JSON from getProductString is parsed into
     * Products and rewritten keeping only id and, when present, parameters. The parsed list must
     * not be null, since the loop dereferences it.
     */
    @SuppressWarnings("unchecked")
    public static <T> PostRequest<T> createOrderRequest(
            Context context,
            String tag,
            PayParams params) {
        String api = "/order_app/orders";
        String httpUrl = buildApiUrl(api);
        PostRequest<T> postRequest = OkGo.post(httpUrl);
        postRequest.tag(tag);
        String method = postRequest.getMethod().toString();
        postRequest.headers(buildSignedHeaders(getApiHost(), method, api));
        postRequest.headers(buildCommonHeaders(context));

        postRequest.params("installation_id", params.getInstallationId());

        Type listProductType = new TypeToken<List<PayParams.Products>>() {
        }.getType();
        List<PayParams.Products> productList = (List<PayParams.Products>) GsonUtil.fromJson(params.getProductString(), listProductType);
        JsonArray jsonArray = new JsonArray();
        for (PayParams.Products product : productList) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("id", product.getId());
            if (product.getParameters() != null) {
                // parameters is written as its toString() text, so the server receives a string
                // property rather than a nested JSON element.
                jsonObject.addProperty("parameters", product.getParameters().toString());
            }
            jsonArray.add(jsonObject);
        }

        // The whole array travels as a single form field holding JSON text.
        postRequest.params("products", jsonArray.toString());

        // A non-empty record id replaces the entity data: either record_id is sent, or entity_name
        // plus entity_attributes serialized by GsonUtil, never both.
        if (!TextUtils.isEmpty(params.getRecordId())) {
            postRequest.params("record_id", params.getRecordId());
        } else {
            postRequest.params("entity_name", params.getEntityName());
            postRequest.params("entity_attributes", GsonUtil.toJson(params.getEntityAttributes()));
        }

        // module and channel are added without the emptiness checks used for the optional fields
        // around them.
        postRequest.params("module", params.getModule());
        if (!TextUtils.isEmpty(params.getUserId())) {
            postRequest.params("user_id", params.getUserId());
        }
        if (!TextUtils.isEmpty(params.getSubject())) {
            postRequest.params("subject", params.getSubject());
        }
        if (!TextUtils.isEmpty(params.getDescription())) {
            postRequest.params("description", params.getDescription());
        }
        // Unlike the string fields, this one is skipped only when null, so a zero amount is still
        // sent.
        if (params.getCustomAmount() != null) {
            postRequest.params("custom_amount", params.getCustomAmount().floatValue());
        }
        if (!TextUtils.isEmpty(params.getCouponId())) {
            postRequest.params("coupon_id", params.getCouponId());
        }
        if (!TextUtils.isEmpty(params.getExtendInfo())) {
            postRequest.params("extend_info", params.getExtendInfo());
        }
        postRequest.params("channel", params.getChannel());
        if (!TextUtils.isEmpty(params.getLocation())) {
            postRequest.params("location", params.getLocation());
        }
        return postRequest;
    }

    /**
     * productId may be a single id or the dash-joined list built by queryPoints.
     */
    public static <T> GetRequest<T> getProductRequest(
            Context context,
            String tag,
            String productId) {
        String api = "/order_app/products/" + productId;
        String httpUrl = buildApiUrl(api);
        GetRequest<T> getRequest = OkGo.get(httpUrl);
        getRequest.tag(tag);
        String method = getRequest.getMethod().toString();
        getRequest.headers(buildSignedHeaders(getApiHost(), method, api));
        getRequest.headers(buildCommonHeaders(context));
        return getRequest;
    }

    /**
     * Optional filters are omitted when empty; user_id and app_id are always present, and results
     * are asked for in ascending expired_at order.
     */
    public static <T> GetRequest<T> getCouponsRequest(
            Context context,
            String tag,
            String userId,
            String appId,
            String prizeRules,
            String extend1,
            String extend2) {
        String api = "/order_app/coupons";
        String httpUrl = buildApiUrl(api);
        GetRequest<T> getRequest = OkGo.get(httpUrl);
        getRequest.tag(tag);
        String method = getRequest.getMethod().toString();
        // Query parameters are added after signing and are not part of the signed path, so the
        // signature does not vary with the user or filters.
        getRequest.headers(buildSignedHeaders(getApiHost(), method, api));
        getRequest.headers(buildCommonHeaders(context));
        getRequest.params("user_id", userId);
        getRequest.params("app_id", appId);
        if (!TextUtils.isEmpty(prizeRules)) {
            getRequest.params("prizerule", prizeRules);
        }
        if (!TextUtils.isEmpty(extend1)) {
            getRequest.params("extend1", extend1);
        }
        if (!TextUtils.isEmpty(extend2)) {
            getRequest.params("extend2", extend2);
        }
        getRequest.params("order_by", "expired_at");
        getRequest.params("sort", "asc");
        return getRequest;
    }

    /**
     * Targets the money host instead of the api host; both the URL and the Host header use that
     * host, and the signed path is the fixed charge endpoint without query parameters. app_id is
     * always sent as the fixed value 30.
     */
    public static <T> GetRequest<T> chargeRequest(
            Context context,
            String tag,
            String orderId,
            String channelId,
            String module) {
        String moneyHost = getMoneyHost();
        String httpUrl = buildUrl("/api/v1/charge", moneyHost);
        GetRequest<T> getRequest = OkGo.get(httpUrl);
        getRequest.tag(tag);
        getRequest.headers(buildSignedHeaders(moneyHost, getRequest.getMethod().toString(), "/api/v1/charge"));
        getRequest.headers(buildCommonHeaders(context));
        getRequest.params("order_id", orderId);
        getRequest.params("channel_id", channelId);
        getRequest.params("app_id", "30");
        getRequest.params("module", module);
        return getRequest;
    }

    /**
     * Same pattern as chargeRequest but against the host from getZxcsHost, carrying the order id
     * and coupon code as query parameters.
     */
    public static <T> GetRequest<T> adjustPriceRequest(
            Context context,
            String tag,
            String orderId,
            String couponCode) {
        String calcHost = getZxcsHost();
        String httpUrl = buildUrl("/api/v1/orders/adjustprice", calcHost);
        GetRequest<T> getRequest = OkGo.get(httpUrl);
        getRequest.tag(tag);
        getRequest.headers(buildSignedHeaders(calcHost, getRequest.getMethod().toString(), "/api/v1/orders/adjustprice"));
        getRequest.headers(buildCommonHeaders(context));
        getRequest.params("order_id", orderId);
        getRequest.params("coupon_code", couponCode);
        return getRequest;
    }

    /**
     * Fetches service-link pages and stores the response under a fixed cache key, so every caller
     * shares one cached entry.
     */
    public static <T> GetRequest<T> getAppPagesRequest(Context context, String tag) {
        String api = "/order_app/apppages";
        String httpUrl = buildApiUrl(api);
        GetRequest<T> getRequest = OkGo.get(httpUrl);
        getRequest.tag(tag);
        String method = getRequest.getMethod().toString();
        getRequest.headers(buildSignedHeaders(getApiHost(), method, api));
        getRequest.headers(buildCommonHeaders(context));
        getRequest.params("type", "service_link");

        // image cache
        getRequest.cacheKey("talvavan_pay_introducer_img");
        // IF_NONE_CACHE_REQUEST answers from the cache when an entry exists and goes to the
        // network otherwise.
        getRequest.cacheMode(CacheMode.IF_NONE_CACHE_REQUEST);
        // The policy set next decides expiry by its own one-day rule and ignores its valid-time
        // argument.
        getRequest.cacheTime(1000);
        getRequest.cachePolicy(new ExpiryCachePolicy<>(getRequest));

        return getRequest;
    }

    /**
     * Ensures an installation id before creating the order: the one already in params, else the
     * stored id if the stored version name equals the current one, else a fresh registration. The
     * chosen id is written into params, so later calls with the same object skip this lookup.
     */
    public static void createOrderWithInstallation(
            final Context context,
            final String tag,
            final PayParams params,
            final PayResultCallback<PayOrderModel> callback) {
        if (TextUtils.isEmpty(params.getInstallationId())) {
            // Defaults to an empty string, so equals below is never called on null.
            String lastVersionId = (String) PreferenceUtil.get(context,
                    "talvavan_pay_version_id", "");
            String currentVersionId = AppInfoUtil.getVersionName(context);
            String installedId = null;
            // After an app update the stored version differs, e.g. stored 1.2 versus current 1.3,
            // so installedId stays null and a new installation is registered.
            if (lastVersionId.equals(currentVersionId)) {
                installedId = (String) PreferenceUtil.get(context,
                        "talvavan_pay_installed_id", "");
            }
            if (TextUtils.isEmpty(installedId)) {
                registerInstallation(context, tag, new PayResultCallback<String>() {
                    @Override
                    public void onCallBack(String installationId) {
                        // A failed registration reports null and no order request is sent.
                        if (TextUtils.isEmpty(installationId)) {
                            callback.onCallBack(null);
                            return;
                        }

                        params.setInstallationId(installationId);
                        createOrder(context, tag, params, callback);
                    }
                });
            } else {
                params.setInstallationId(installedId);
                createOrder(context, tag, params, callback);
            }
        } else {
            createOrder(context, tag, params, callback);
        }
    }

    /**
     * Executes createOrderRequest and forwards the parsed PayOrderModel; private and reached only
     * from createOrderWithInstallation, which fills in the installation id first.
     */
    private static void createOrder(
            final Context context,
            String tag,
            PayParams params,
            final PayResultCallback<PayOrderModel> callback) {
        OrderApi.<PayOrderModel>createOrderRequest(context, tag, params).execute(new JsonCallback<PayOrderModel>() {
            @Override
            public void onSuccess(Response<PayOrderModel> response) {
                // When the screen is gone the callback is not invoked at all, so callers cannot
                // rely on hearing back.
                if (PayManager.isActivityDead(context)) {
                    return;
                }
                if (callback != null) {
                    callback.onCallBack(response.body());
                }
            }

            @Override
            public void onError(Response<PayOrderModel> response) {
                if (PayManager.isActivityDead(context)) {
                    return;
                }
                // Reports null here rather than response.body(), unlike queryOrder and
                // queryPayChannels, which forward response.body() from both overrides.
                if (callback != null) {
                    callback.onCallBack(null);
                }
            }
        });
    }

    /**
     * Single order lookup; on error the body is forwarded as it is and may be null.
     */
    public static void queryOrder(
            final Context context,
            String tag,
            String orderId,
            final PayResultCallback<PayOrderModel> callback) {
        OrderApi.<PayOrderModel>getOrderRequest(context, tag, orderId).execute(new JsonCallback<PayOrderModel>() {
            @Override
            public void onSuccess(Response<PayOrderModel> response) {
                if (PayManager.isActivityDead(context)) {
                    return;
                }
                if (callback != null) {
                    callback.onCallBack(response.body());
                }
            }

            @Override
            public void onError(Response<PayOrderModel> response) {
                if (PayManager.isActivityDead(context)) {
                    return;
                }
                if (callback != null) {
                    callback.onCallBack(response.body());
                }
            }
        });
    }

    /**
     * Repeats the order query until response.body().isPay() is true or attempt exceeds 2, waiting
     * 1500 ms on the handler between tries. Starting from attempt 0, that is at most four requests
     * and three waits, 4.5 s of delay plus request time. The last response.body() is delivered
     * whether or not isPay() is true.
     */
    public static void pollOrderStatus(
            final Context context,
            final String tag,
            final Handler handler,
            final String orderId,
            final int attempt,
            final PayResultCallback<PayOrderModel> callback) {
        OrderApi.<PayOrderModel>getOrderRequest(context, tag, orderId).execute(new JsonCallback<PayOrderModel>() {
            @Override
            public void onSuccess(
                    Response<PayOrderModel> response) {
                if (PayManager.isActivityDead(context)) {
                    return;
                }
                // response.body() is checked for null before isPay(), so a null value takes the retry
                // path.
                if (response.body() != null && response.body().isPay()) {
                    if (callback != null) {
                        callback.onCallBack(response.body());
                    }
                } else if (attempt > 2) {
                    if (callback != null) {
                        callback.onCallBack(response.body());
                    }
                } else {
                    // Each retry calls pollOrderStatus again, which builds a new request with a
                    // fresh Date header and signature; handler must be non-null for this path.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollOrderStatus(
                                    context,
                                    tag,
                                    handler,
                                    orderId,
                                    attempt + 1,
                                    callback);
                        }
                    }, 1500);
                }
            }

            @Override
            public void onError(
                    Response<PayOrderModel> response) {
                if (PayManager.isActivityDead(context)) {
                    return;
                }
                // Network or parse errors use the same attempt budget as unpaid replies.
                if (attempt > 2) {
                    if (callback != null) {
                        callback.onCallBack(response.body());
                    }
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollOrderStatus(context, tag,
                                    handler, orderId,
                                    attempt + 1, callback);
                        }
                    }, 1500);
                }
            }
        });
    }

    /**
     * Looks up product points for all products in one request by joining their ids with dashes.
     */
    @SuppressWarnings("unchecked")
    public static void queryPoints(
            final Context context,
            String tag,
            PayParams params,
            final PayResultCallback<PayPointModel> callback) {
        Type listProductType = new TypeToken<List<PayParams.Products>>() {
        }.getType();
        List<PayParams.Products> productList = (List<PayParams.Products>) GsonUtil.fromJson(params.getProductString(), listProductType);
        // Ids 11 and 12 become "11-12", giving the path /order_app/products/11-12; an empty list
        // gives an empty id and the path /order_app/products/.
        StringBuilder productId = new StringBuilder();
        for (int i = 0; i < productList.size(); i++) {
            PayParams.Products product = productList.get(i);
            if (i != 0) {
                productId.append("-");
            }
            productId.append(product.getId());
        }
        OrderApi.<PayPointModel>getProductRequest(context, tag, productId.toString()).execute(new JsonCallback<PayPointModel>() {
            @Override
            public void onSuccess(Response<PayPointModel> response) {
                if (PayManager.isActivityDead(context)) {
                    return;
                }
                if (callback != null) {
                    callback.onCallBack(response.body());
                }
            }

            @Override
            public void onError(Response<PayPointModel> response) {
                if (PayManager.isActivityDead(context)) {
                    return;
                }
                if (callback != null) {
                    callback.onCallBack(response.body());
                }
            }
        });
    }

    /**
     * Registers the device and persists the returned id with the current version name, the pair
     * createOrderWithInstallation later compares against.
     */
    public static void registerInstallation(
            final Context context,
            String tag,
            final PayResultCallback<String> callback) {
        OrderApi.<String>installationRequest(context, tag).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (PayManager.isActivityDead(context)) {
                    return;
                }
                try {
                    // Any failure here, such as a non-JSON body or a missing id field, falls
                    // through to the null callback below.
                    JSONObject jsonObject = new JSONObject(response.body());
                    String installedId = jsonObject.getString("id");
                    // Stored even when callback is null, so a registration without a listener
                    // still lets later orders reuse this id.
                    PreferenceUtil.put(context, "talvavan_pay_installed_id", installedId);
                    PreferenceUtil.put(context, "talvavan_pay_version_id", AppInfoUtil.getVersionName(context));
                    if (callback != null) {
                        callback.onCallBack(installedId);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With a non-null callback this is reached only after an exception, since the
                // successful path returns above.
                if (callback != null) {
                    callback.onCallBack(null);
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (PayManager.isActivityDead(context)) {
                    return;
                }
                if (callback != null) {
                    callback.onCallBack(null);
                }
            }
        });
    }

    /**
     * Loads the user's coupons; errors report null instead of the response body.
     */
    public static void queryCoupons(
            final Context context,
            String tag,
            String userId,
            String appId,
            String prizeRules,
            String extend1,
            String extend2,
            final PayResultCallback<List<CouponModel>> callback) {
        // JsonCallback is given this List<CouponModel> type explicitly, unlike the other calls
        // here that use its no-argument constructor.
        Type listType = new TypeToken<List<CouponModel>>() {
        }.getType();
        OrderApi.<List<CouponModel>>getCouponsRequest(
                context,
                tag,
                userId,
                appId,
                prizeRules,
                extend1,
                extend2).execute(new JsonCallback<List<CouponModel>>(listType) {
            @Override
            public void onSuccess(Response<List<CouponModel>> response) {
                if (PayManager.isActivityDead(context)) {
                    return;
                }
                if (callback != null) {
                    callback.onCallBack(response.body());
                }
            }

            @Override
            public void onError(Response<List<CouponModel>> response) {
                if (PayManager.isActivityDead(context)) {
                    return;
                }
                if (callback != null) {
                    callback.onCallBack(null);
                }
            }
        });
    }

    /**
     * Starts a charge and returns the raw response text; callback is called without a null check,
     * so it must be non-null.
     */
    public static void charge(
            final Context context,
            String tag,
            String orderId,
            String channelId,
            String module,
            final PayResultCallback<String> callback) {
        OrderApi.<String>chargeRequest(
                context,
                tag,
                orderId,
                channelId,
                module).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (PayManager.isActivityDead(context)) {
                    return;
                }
                callback.onCallBack(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (PayManager.isActivityDead(context)) {
                    return;
                }
                callback.onCallBack(null);
            }
        });
    }

    /**
     * Both success and error forward response.body(), so an error arrives as a body that may be
     * null rather than an explicit null.
     */
    public static void queryPayChannels(
            final Context context,
            String tag,
            String appId,
            final PayResultCallback<ResultModel<PayChannelModel>> callback) {
        OrderApi.<ResultModel<PayChannelModel>>getChannelsRequest(context, tag, appId).execute(
                new JsonCallback<ResultModel<PayChannelModel>>() {
                    @Override
                    public void onSuccess(
                            Response<ResultModel<PayChannelModel>> response) {
                        if (PayManager.isActivityDead(context)) {
                            return;
                        }
                        if (callback != null) {
                            callback.onCallBack(response.body());
                        }
                    }

                    @Override
                    public void onError(
                            Response<ResultModel<PayChannelModel>> response) {
                        if (PayManager.isActivityDead(context)) {
                            return;
                        }
                        if (callback != null) {
                            callback.onCallBack(response.body());
                        }
                    }
                });
    }

    /**
     * Applies a coupon to an order and returns the raw text; as in charge, the callback is
     * required and errors give null.
     */
    public static void adjustPrice(
            final Context context,
            String tag,
            String orderId,
            String couponCode,
            final PayResultCallback<String> callback) {
        OrderApi.<String>adjustPriceRequest(context, tag, orderId, couponCode).execute(
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (PayManager.isActivityDead(context)) {
                            return;
                        }
                        callback.onCallBack(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (PayManager.isActivityDead(context)) {
                            return;
                        }
                        callback.onCallBack(null);
                    }
                });
    }


    /**
     * Delivers the image URL of the first service-link page, served from cache when present;
     * network and cache success both go through parseImage, which also applies the isActivityDead
     * check.
     */
    public static void fetchIntroducerImage(
            final Context context,
            String tag,
            final PayResultCallback<String> callback) {
        OrderApi.<String>getAppPagesRequest(context, tag).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                parseImage(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (PayManager.isActivityDead(context)) {
                    return;
                }
                if (callback != null) {
                    callback.onCallBack(null);
                }
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                parseImage(response.body());
            }

            // Yields null when the JSON is invalid, has no list array or the array is empty; the
            // callback is still invoked with that null.
            private void parseImage(String json) {
                if (PayManager.isActivityDead(context)) {
                    return;
                }
                String image = null;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    // getJSONArray throws when the key is missing instead of returning null, so
                    // that case lands in the catch below.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        image = jsonArray.getJSONObject(0).getString("image");
                    }
                } catch (Exception e) {
                    // do nothing
                }
                if (callback != null) {
                    callback.onCallBack(image);
                }
            }
        });
    }

    /**
     * The host depends on sandbox at call time; each builder passes the same host to both the URL
     * and the signed Host header.
     */
    public static String getApiHost() {
        if (sandbox) {
            return "sandbox-api.paygate.example";
        } else {
            return "api.paygate.example";
        }
    }

    public static String getZxcsHost() {
        if (sandbox) {
            return "sandbox-calc.paygate.example";
        } else {
            return "calc.paygate.example";
        }
    }

    public static String getMoneyHost() {
        if (sandbox) {
            return "sandbox.money.paygate.example";
        } else {
            return "money.paygate.example";
        }
    }

    public static String buildUrl(String api, String host) {
        final StringBuilder httpUrlBuilder = new StringBuilder();
        httpUrlBuilder.append(sandbox ? "http://" : "https://");
        httpUrlBuilder.append(host);
        httpUrlBuilder.append(api);
        return httpUrlBuilder.toString();
    }

    /**
     * Shortcut for URLs on the api host.
     */
    public static String buildApiUrl(String api) {
        return buildUrl(api, getApiHost());
    }

    public static void setHmacUsername(String username) {
        OrderApi.hmacUsername = username;
    }

    public static void setHmacSecret(String secret) {
        OrderApi.hmacSecret = secret;
    }

    /**
     * Affects only requests built after the call, since URLs and headers are fixed when a request
     * is built.
     */
    public static void setSandbox(boolean isSandbox) {
        sandbox = isSandbox;
    }

    /**
     * Signs with the static credentials and a fixed HTTP/1.1 version; httpUrl here is the path
     * only, matching what the builders pass.
     */
    public static String buildAuthorization(
            String httpVerb,
            String date,
            String httpUrl) {
        return buildHmacAuthorization(
                hmacUsername,
                httpVerb,
                httpUrl,
                "HTTP/1.1",
                hmacSecret,
                date);
    }

    /**
     * Builds the string to sign as two lines, the Date value and the request line, e.g. "date:
     * <date>\nGET /order_app/coupons HTTP/1.1", signs it with HMAC-SHA1 keyed by password, encodes
     * the bytes with ByteEncoder.encode and wraps the result in an hmac Authorization value.
     * Returns null if signing or encoding throws.
     */
    public static String buildHmacAuthorization(
            String userName,
            String httpVerb,
            String httpPath,
            String version,
            String password,
            String date) {
        // Lists the signed parts in the same order as the string below; the two must stay in step
        // for a server to rebuild the same string.
        final String encryptHeaders = "date request-line";
        final String algorithm = "hmac-sha1";
        final String encryptHeader =
                String.format(
                        "date: %1$s\n%2$s %3$s %4$s",
                        date,
                        httpVerb,
                        httpPath,
                        version);
        DebugLog.log("Header", "EncryptHeader===>" + encryptHeader);
        try {
            return String.format(
                    "hmac username=\"%1$s\",algorithm=\"%2$s\",headers=\"%3$s\",signature=\"%4$s\"",
                    userName,
                    algorithm,
                    encryptHeaders,
                    ByteEncoder.encode(hmacSha1(encryptHeader,
                            password)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both key and data are taken as UTF-8 bytes; the result is the raw 20-byte HMAC-SHA1 digest.
     */
    public static byte[] hmacSha1(String data, String key)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException {
        byte[] bytesKey = key.getBytes("UTF-8");
        SecretKeySpec secretKey = new SecretKeySpec(bytesKey, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(secretKey);
        byte[] text = data.getBytes("UTF-8");
        return mac.doFinal(text);
    }

    /**
     * Formats the current time in the HTTP date layout, always in GMT and with Locale.US so day
     * and month names stay English on any device locale. A new formatter per call keeps
     * SimpleDateFormat, which is not thread-safe, from being shared.
     */
    public static String httpDate() {
        Date date = new Date();
        DateFormat dateFormat =
                new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return dateFormat.format(date);
    }

    /**
     * Produces Host, Date and Authorization headers; the Date value put in the header is the same
     * one that is signed, so each call signs with its own timestamp. host must be the host in the
     * request URL.
     */
    public static HttpHeaders buildSignedHeaders(
            String host,
            String httpVerb,
            String httpUrl) {
        HttpHeaders httpHeaders = new HttpHeaders();
        if (!(TextUtils.isEmpty(hmacUsername) || TextUtils.isEmpty(hmacSecret))) {
            httpHeaders.put("Host", host);

            String date = httpDate();
            httpHeaders.put("Date", date);

            String authorization =
                    buildAuthorization(httpVerb, date, httpUrl);
            httpHeaders.put("Authorization", authorization);

            DebugLog.log("Header", "Header Host===>" + host);
            DebugLog.log("Header", "Header Date===>" + date);
            DebugLog.log("Header", "Header Authorization===>" + authorization);
        } else {
            // Thrown from every request builder when either credential is missing, so the failure
            // shows up when a request is created rather than when it is sent.
            throw new IllegalArgumentException("请设置hmac的相关信息");
        }
        return httpHeaders;
    }

}
