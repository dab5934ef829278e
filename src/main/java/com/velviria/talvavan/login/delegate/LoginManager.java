/*
 * Holds the login session for the whole process: a TokenModel and user info kept in memory and
 * stored as JSON through CountryCache. initLoginWithSync must run first. It sets the CountryApi
 * mode, reloads both objects from the stored JSON, creates or empties the talvavan_login folder,
 * and can start a background LoginProviderHelper.sync. saveToken and saveUserInfo update the cache
 * and memory together, and clearSession drops both. isLoggedIn needs both objects present and a
 * token that is still more than an hour from expiry.
 */
package com.velviria.talvavan.login.delegate;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velviria.talvavan.login.flow.CountryCache;
import com.velviria.talvavan.login.flow.LoginFlow;
import com.velviria.talvavan.login.flow.LoginUtils;
import com.velviria.talvavan.login.http.CountryApi;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.http.LoginResponseParser;
import com.velviria.talvavan.login.http.TokenModel;
import com.velviria.talvavan.login.provider.LoginProviderHelper;

import java.io.File;

public class LoginManager {

    private LoginDelegate delegate;

    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile LoginManager INSTANCE;

    private File loginDir;


    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LoginManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LoginManager();
                }
            }

        }
        return INSTANCE;
    }


    private TalvavanUserInFo userInfo;
    private TokenModel token;

    /***
     * 登出
     */
    public void logout(Context context) {
        LoginFlow.logout(context);
        // LoginFlow.logout runs while the session is still held; only then are the fields and
        // cache cleared.
        LoginManager.getInstance().clearSession(context);
    }

    /***
     * 保存用户信息
     */
    public synchronized void saveUserInfo(Context context, String json, TalvavanUserInFo model) {
        // A null model is ignored, so neither the stored JSON nor the field changes.
        if (model != null) {
            CountryCache.saveUserInfo(context, json);
            this.userInfo = model;
        }
    }

    /***
     * 保存登录凭证
     */
    public synchronized void saveToken(Context context, String json, TokenModel model) {
        // Same rule as saveUserInfo: a null model leaves the cached token and the field unchanged.
        if (model != null) {
            CountryCache.saveToken(context, json);
            this.token = model;
        }
    }

    /***
     * 初始化基本信息
     *
     * @param isLingKind 是否是灵机
     */
    public void initLogin(Context context, boolean isLingKind) {
        initLoginWithSync(context, isLingKind, false);
    }


    /***
     * 初始化登录模块基本信息
     *
     * @param isLingKind 是否是灵机
     */
    public void initLoginWithSync(final Context context, boolean isLingKind, boolean sync) {
        CountryApi.setLingKind(isLingKind);
        String tokenJson = readTokenString(context);
        if (!TextUtils.isEmpty(tokenJson)) {
            // The parse result replaces token only when stored JSON exists; otherwise the field
            // keeps its earlier value.
            token = LoginResponseParser.parseTokenModel(tokenJson);
        }

        String userJson = readUserInfoString(context);
        if (!TextUtils.isEmpty(userJson)) {
            userInfo = LoginResponseParser.parseUserInfo(userJson);
        }
        File dir = context.getExternalFilesDir(null);
        loginDir = new File(dir, "talvavan_login");
        // 清空
        if (!loginDir.exists()) {
            loginDir.mkdirs();
        } else {
            // Files left from an earlier run are deleted on each init; only direct entries are
            // touched, and deleting a non-empty subfolder fails.
            final File[] files = loginDir.listFiles();
            for (File f : files) {
                f.delete();
            }
        }
        if (sync) {
            try {
                // Runs the sync off the calling thread using the application context; an error
                // while scheduling it is ignored.
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        LoginProviderHelper.sync(context.getApplicationContext());
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    public void setDelegate(LoginDelegate delegate) {
        this.delegate = delegate;
    }

    /***
     * 清除登录信息
     */
    public void clearSession(Context context) {
        token = null;
        userInfo = null;
        CountryCache.clear(context);
    }


    /***
     * 是否已登录
     */
    public boolean isLoggedIn() {
        return hasSession() && isTokenValid();
    }

    /***
     * 读取token字符串
     */
    public String readTokenString(Context context) {
        return CountryCache.readToken(context);
    }

    /**
     * 只要用户登录过
     * <p>
     * 就是存在token和用户信息
     */
    public boolean hasSession() {
        return getToken() != null && getUserInfo() != null;
    }

    /***
     * 获取userInfo字符串
     */
    public String readUserInfoString(Context context) {
        return CountryCache.readUserInfo(context);
    }

    /***
     * 判断是否认为登陆有效
     */
    public boolean isTokenValid() {
        boolean vaild = false;
        if (getToken() != null) {
            // expireTime is converted from seconds to milliseconds to match loginTime and
            // currentTimeMillis.
            long expireTime = getToken().getExpireTime() * 1000L;

            long loginTime = getToken().getLoginTime();

            // Keeps an hour of margin. For example, an expireTime of 7200 s gives 7,200,000 ms, so
            // the token counts as valid for 3,600,000 ms after login. An expiry of an hour or less
            // is invalid almost at once.
            if (System.currentTimeMillis() - loginTime <= expireTime - (60 * 60 * 1000)) {
                vaild = true;
            }
        }
        return vaild;
    }

    public TokenModel getToken() {
        return token;
    }

    public TalvavanUserInFo getUserInfo() {
        return userInfo;
    }

    public LoginDelegate getDelegate() {
        return delegate;
    }

    public File getLoginDir() {
        return loginDir;
    }

    public String getAccessToken() {
        // Returns the access token even when it has expired; check isLoggedIn for validity.
        return getToken() != null ? getToken().getAccessToken() : null;
    }

    public String getUserId() {
        // Null unless the user is logged in, so an expired token hides the user id even though
        // userInfo is still held.
        return isLoggedIn() ? getUserInfo().getUserId() : null;
    }

    public String getPhone() {
        if (isLoggedIn()) {
            String phone = getUserInfo().getPhone();
            // A phone that LoginUtils.isEmpty rejects also gives null.
            if (!LoginUtils.isEmpty(phone)) {
                return phone;
            }
        }
        return null;
    }

}
