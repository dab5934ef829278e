/*
 * Wraps the user-center HTTP endpoints. Every request gets its host from url, which reads the
 * static lingKind flag. Each request is tagged with the caller's Context and carries the app
 * parameters from appParams; calls made for a signed-in user also add the access token header.
 * Responses are parsed by an Answer subclass. Its convertResponse runs on OkGo's worker thread,
 * turns any non-200 status into an HttpError, and otherwise reads the body as text, bytes or a
 * boolean. OkGo then calls onSuccess or onError, which forward to the HttpCallback when one was
 * given.
 */
package com.velviria.talvavan.login.http;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.error.HttpError;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.delegate.LoginDelegate;
import com.velviria.talvavan.login.delegate.LoginManager;

import org.json.JSONObject;

import java.util.Locale;

import okhttp3.ResponseBody;

/**
 * 用户中心接口。回调在主线程：HTTP 200 的结果交给 onSuccess，其余交给 onError。
 */
public class CountryApi {

    public static final String HOST = "https://account.example";
    public static final String HOST_GLOBAL = "https://account-global.example";

    /**
     * Shared by every request in the process. A change affects only requests built afterwards;
     * true selects HOST.
     */
    private static boolean lingKind = true;

    /***
     * 选择服务器
     *
     * @param isLingKind 是否是灵机
     */
    public static void setLingKind(boolean isLingKind) {
        lingKind = isLingKind;
    }

    /**
     * The string callbacks receive the raw response body, and the caller does the parsing.
     */
    public static void requestCountry(Context context, HttpCallback<String> callback) {
        get(context, "/country").execute(text(context, callback));
    }

    public static void requestToken(Context context, HttpCallback<String> callback) {
        get(context, "/tokenx").execute(text(context, callback));
    }

    public static void requestUuid(Context context, HttpCallback<String> callback) {
        get(context, "/uuid").execute(text(context, callback));
    }

    /**
     * Builds its own request because the answer is binary; the image bytes are returned unchanged.
     */
    public static void requestPicVerifyCode(Context context, String uuid, HttpCallback<byte[]> callback) {
        OkGo.<byte[]>get(url("/captcha")).tag(context).params(appParams(context)).params("uuid", uuid)
                .execute(new Answer<byte[]>(context, callback) {
                    @Override
                    byte[] read(ResponseBody body) throws Exception {
                        return body.bytes();
                    }
                });
    }

    public static void requestVerifyCode(Context context, String tokenX, String uuid, String account, String picCode,
                                         boolean isMainland, HttpCallback<String> callback) {
        // isMainland is sent as 1 or 0.
        post(context, "/sms/send").params("tokenx", tokenX).params("uuid", uuid).params("account", account)
                .params("pic_code", picCode).params("mainland", isMainland ? 1 : 0).execute(text(context, callback));
    }

    public static void login(Context context, boolean isPhoneCode, String account, String pwdOrCode,
                             HttpCallback<String> callback) {
        // The second field's name follows the login type. A code login sends type=code and
        // code=..., and a password login sends type=password and password=....
        post(context, "/login").params("account", account).params("type", isPhoneCode ? "code" : "password")
                .params(isPhoneCode ? "code" : "password", pwdOrCode).execute(text(context, callback));
    }

    public static void thirdLogin(Context context, ThirdUserInFo userInFo, HttpCallback<String> callback) {
        // All six values come straight from the getters; gender is sent as the string stored on
        // the object.
        post(context, "/login/third").params("platform", userInFo.getPlatform()).params("openid", userInFo.getOpenid())
                .params("token", userInFo.getToken()).params("nickname", userInFo.getNickName())
                .params("gender", userInFo.getGender()).params("avatar", userInFo.getAvatar())
                .execute(text(context, callback));
    }

    public static void register(Context context, String account, String code, String password, boolean isEmail,
                                HttpCallback<String> callback) {
        post(context, "/register").params("account", account).params("code", code).params("password", password)
                .params("email", isEmail ? 1 : 0).execute(text(context, callback));
    }

    public static void logout(Context context, String accessToken) {
        // The null callback means neither success nor failure is reported. Answer's null checks
        // allow this.
        post(context, "/logout").headers(token(accessToken)).execute(text(context, null));
    }

    public static void getUserInfo(Context context, String accessToken, HttpCallback<String> callback) {
        get(context, "/user/info").headers(token(accessToken)).execute(text(context, callback));
    }

    public static void modifyUserInfo(Context context, String accessToken, TalvavanUserInFo userInFo,
                                      HttpCallback<String> callback) {
        // The birthday is sent as its decimal string. The job parameter comes from getWorkStatus
        // and work_status from getWorkExtra.
        post(context, "/user/info").headers(token(accessToken)).params("nickname", userInFo.getNickName())
                .params("avatar", userInFo.getAvatar()).params("birthday", String.valueOf(userInFo.getBirthday()))
                .params("birth_timezone", userInFo.getTimezone()).params("gender", userInFo.getGender())
                .params("job", userInFo.getWorkStatus()).params("marriage", userInFo.getMarried())
                .params("work_status", userInFo.getWorkExtra()).execute(text(context, callback));
    }

    public static void modifyPassword(Context context, String accessToken, String oldPwd, String newPwd,
                                      HttpCallback<String> callback) {
        post(context, "/password/modify").headers(token(accessToken)).params("old_password", oldPwd)
                .params("password", newPwd).execute(text(context, callback));
    }

    public static void forgetPassword(Context context, String tokenX, String phone, boolean isMainland, String code,
                                      String newPwd, HttpCallback<String> callback) {
        post(context, "/password/forget").params("tokenx", tokenX).params("account", phone)
                .params("mainland", isMainland ? 1 : 0).params("code", code).params("password", newPwd)
                .execute(text(context, callback));
    }

    /**
     * Returns only the exists flag of the JSON answer. If the flag is missing, getBoolean throws,
     * and the call fails with the generic network-failure error.
     */
    public static void checkAccount(Context context, String account, HttpCallback<Boolean> callback) {
        OkGo.<Boolean>get(url("/account/check")).tag(context).params(appParams(context)).params("account", account)
                .execute(new Answer<Boolean>(context, callback) {
                    @Override
                    Boolean read(ResponseBody body) throws Exception {
                        return new JSONObject(body.string()).getBoolean("exists");
                    }
                });
    }

    public static void requestAccountStatus(Context context, String account, String tokenX,
                                            HttpCallback<String> callback) {
        get(context, "/account/status").params("account", account).params("tokenx", tokenX)
                .execute(text(context, callback));
    }

    public static void bindPhone(Context context, String accessToken, String country, String phone, String code,
                                 HttpCallback<String> callback) {
        post(context, "/phone/bind").headers(token(accessToken)).params("country", country).params("phone", phone)
                .params("code", code).execute(text(context, callback));
    }

    public static void modifyAccount(Context context, String accessToken, String phone, String code,
                                     HttpCallback<String> callback) {
        post(context, "/phone/modify").headers(token(accessToken)).params("phone", phone).params("code", code)
                .execute(text(context, callback));
    }

    private static String url(String path) {
        // Read at call time, so the choice follows the most recent setLingKind.
        return (lingKind ? HOST : HOST_GLOBAL) + path;
    }

    private static GetRequest<String> get(Context context, String path) {
        // Tagging with the Context lets all requests from one screen be matched by that tag.
        return OkGo.<String>get(url(path)).tag(context).params(appParams(context));
    }

    private static PostRequest<String> post(Context context, String path) {
        return OkGo.<String>post(url(path)).tag(context).params(appParams(context));
    }

    /***
     * 应用标识：类型、名称（繁体地区用繁体名）、Flavor
     */
    private static HttpParams appParams(Context context) {
        // With no delegate, the request goes out without any app parameters.
        HttpParams params = new HttpParams();
        LoginDelegate delegate = LoginManager.getInstance().getDelegate();
        if (delegate != null) {
            String country = Locale.getDefault().getCountry();
            // Only TW, HK and MO request the traditional name. For HK, simple is false; for CN or
            // US it is true.
            boolean simple = !("TW".equals(country) || "HK".equals(country) || "MO".equals(country));
            params.put("app_type", delegate.getType());
            params.put("app_name", delegate.getAppName(context, simple));
            params.put("flavor", delegate.getFlavor());
        }
        return params;
    }

    private static HttpHeaders token(String accessToken) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("X-ACCESS-TOKEN", accessToken);
        return headers;
    }

    private static Answer<String> text(Context context, HttpCallback<String> callback) {
        return new Answer<String>(context, callback) {
            @Override
            String read(ResponseBody body) throws Exception {
                return body.string();
            }
        };
    }

    /**
     * 非 200 的回答变成带服务器 msg 的 HttpError，网络错误变成“网络异常”
     */
    private abstract static class Answer<T> extends AbsCallback<T> {
        private final Context context;
        private final HttpCallback<T> callback;

        Answer(Context context, HttpCallback<T> callback) {
            this.context = context;
            this.callback = callback;
        }

        abstract T read(ResponseBody body) throws Exception;

        /**
         * Runs before onSuccess or onError. A non-200 answer is thrown as an HttpError, which OkGo
         * passes to onError, and the response is closed in every case.
         */
        @Override
        public T convertResponse(okhttp3.Response response) throws Exception {
            try {
                if (response.code() != 200) {
                    String msg = null;
                    // Reading the message is best effort: a non-JSON body, a missing msg or an
                    // empty msg all fall back to the default text. For example, status 400 with
                    // {"msg":"x"} gives HttpError x, while status 500 with plain text gives the
                    // network-failure text.
                    try {
                        msg = new JSONObject(response.body().string()).optString("msg");
                    } catch (Exception e) {
                        // 不是 JSON：用默认提示
                    }
                    throw new HttpError(TextUtils.isEmpty(msg) ? context.getString(R.string.talvavan_login_hint_net_fail) : msg);
                }
                // Only a status of 200 reaches the subclass's read. Any exception that read throws
                // also becomes an error.
                return read(response.body());
            } finally {
                response.close();
            }
        }

        @Override
        public void onSuccess(Response<T> response) {
            if (callback != null) {
                callback.onSuccess(response.body());
            }
        }

        @Override
        public void onError(Response<T> response) {
            if (callback != null) {
                Throwable e = response.getException();
                // Errors thrown by convertResponse keep their server message. Anything else, such
                // as a timeout, becomes the generic network failure.
                callback.onError(e instanceof HttpError ? (HttpError) e
                        : new HttpError(context.getString(R.string.talvavan_login_hint_net_fail)));
            }
        }
    }
}
