package com.velviria.talvavan.login.flow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.HttpCallbackAdapter;
import com.velviria.base.http.error.HttpError;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.LoginMessageHelper;
import com.velviria.talvavan.login.delegate.LoginDelegate;
import com.velviria.talvavan.login.delegate.LoginManager;
import com.velviria.talvavan.login.http.CountryApi;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.http.LoginResponseParser;
import com.velviria.talvavan.login.http.ThirdUserInFo;
import com.velviria.talvavan.login.http.TokenModel;
import com.velviria.talvavan.login.http.VerifyModel;
import com.velviria.talvavan.login.validation.LoginValidator;

import java.io.File;

import oms.mmc.analytics.EventTracker;
import oms.mmc.util.DebugLog;
import oms.mmc.util.OnlineConfig;

public class LoginFlow {
    public interface VerifyCallback {
        void onBitmap(Bitmap bitmap, String account, String uuid);

        void onSkip();
    }

    public interface UserInfoCallback {
        void onUserInfo(TalvavanUserInFo userInfo);
    }

    public interface BooleanCallback {
        void onResult(boolean result);
    }

    protected ProgressDialog progressDialog;

    private void reportEvent(String str) {
        LoginStatistics.recordLoginType(str);
    }

    public static boolean isContextInvalid(Context context) {
        if (context == null) {
            return true;
        } else {
            if (context instanceof Activity) {
                Activity activity = (Activity)context;
                if (activity.isFinishing()) {
                    return true;
                }

                if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                    return true;
                }
            }

            return false;
        }
    }


    public static void saveUserInfo(Context context, boolean isRegister) {
        LoginManager loginManager = LoginManager.getInstance();
        if (!loginManager.isLoggedIn()) {
            return;
        }
        TalvavanUserInFo userInfo = loginManager.getUserInfo();
        if (userInfo == null) {
            return;
        }
        String[] stringArray = context.getResources().getStringArray(R.array.talvavan_login_marry_array);
        String marriedStatus = userInfo.getMarried() < 3 ? stringArray[userInfo.getMarried()] : "";
        String[] stringArray2 = context.getResources().getStringArray(R.array.talvavan_login_work_array);
        String workStatus;
        int workIndex = userInfo.getWorkStatus() == 0 ? 0 : userInfo.getWorkStatus() - 1;
        if (workIndex <= 7 && workIndex >= 0) {
            workStatus = stringArray2[workIndex];
        } else {
            workStatus = "";
        }

        String birthday = LoginUtils.formatBirthday(userInfo.getBirthday(), userInfo.getTimezone(), "");
        String sex;
        if (userInfo.getGender() == 2) {
            sex = "";
        } else if (userInfo.getGender() == 1) {
            sex = "";
        } else {
            sex = "";
        }
        if (isRegister) {
            LoginStatistics.recordLoginProfile(userInfo, birthday, sex, marriedStatus, workStatus);
        } else {
            LoginStatistics.recordModifyProfile(userInfo, birthday, sex, marriedStatus, workStatus);
        }
        LoginStatistics.recordUser(userInfo);
    }

    public static void logout(Context context) {
        LoginManager loginManager = LoginManager.getInstance();
        String accessToken2 = loginManager.getAccessToken2();
        if (TextUtils.isEmpty(accessToken2)) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("mmc.talvavan.login.action");
        intent.putExtra("talvavan_login_pkg", context.getPackageName());
        intent.putExtra("talvavan_login_type", 2);
        context.sendBroadcast(intent);

        LoginStatistics.recordLogout();
        CountryApi.logout(context, accessToken2);
    }


    public void dismissWaiting() {
        if (progressDialog != null && isContextInvalid(progressDialog.getContext())) {
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void finishActivity(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }


    protected void requestUuid(final Context context, final HttpCallback<String> callback) {
        showWaiting(context);
        final LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        CountryApi.requestUuid(context, new HttpCallbackAdapter<String>() {
            @Override
            public void onError(HttpError error) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaiting();
                loginMessageHelper.showMessage(context, error.getMessage());
                if (DebugLog.isDebug) {
                    DebugLog.log("login_request_tag", "reqUUID=============>error:" + error.getMessage());
                }
            }

            @Override
            public void onSuccess(String str) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaiting();
                String str2 = LoginResponseParser.parseUuid(str);
                if (TextUtils.isEmpty(str2)) {
                    loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_net_fail);
                    return;
                }

                if (DebugLog.isDebug) {
                    DebugLog.log("login_request_tag", "reqUUID=============>" + str2);
                }
                callback.onSuccess(str2);
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void fetchUserInfo(final Context context, final UserInfoCallback userInfoCallback) {
        final LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        String accessToken2 = LoginManager.getInstance().getAccessToken2();
        if (TextUtils.isEmpty(accessToken2) && userInfoCallback != null) {
            userInfoCallback.onUserInfo(null);
            return;
        }
        showWaiting(context);
        CountryApi.getUserInfo(context, accessToken2, new HttpCallbackAdapter<String>() {
            @Override
            public void onSuccess(String user) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaiting();
                final TalvavanUserInFo userInFO = LoginResponseParser.parseUserInfo(user);
                if (DebugLog.isDebug) {
                    DebugLog.log("login_request_tag", "getUserInFo=============>" + userInFO.toString());
                }
                LoginManager.getInstance().saveUserInfo(context, user, userInFO);
                if (userInfoCallback != null) {
                    userInfoCallback.onUserInfo(userInFO);
                }
            }

            @Override
            public void onError(HttpError error) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaiting();
                loginMessageHelper.showMessage(context, error.getMessage());
                if (userInfoCallback != null) {
                    userInfoCallback.onUserInfo(null);
                }
                if (DebugLog.isDebug) {
                    DebugLog.log("login_request_tag", "getUserInFo=============>error:" + error.getMessage());
                }
            }
        });
    }

    /**
     * 修改用户信息
     */
    public void modifyUserInfo(final Context context, final TalvavanUserInFo userInFO, final UserInfoCallback userInfoCallback) {
        String accessToken2 = LoginManager.getInstance().getAccessToken2();
        if (TextUtils.isEmpty(accessToken2)) {
            if (userInfoCallback != null) {
                userInfoCallback.onUserInfo(null);
            }
            return;
        }

        //统计修改的用户item
        saveUserInfo(context, false);

        showWaiting(context);
        CountryApi.modifyUserInfo(context, accessToken2, userInFO, new HttpCallbackAdapter<String>() {
            @Override
            public void onError(HttpError error) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaiting();
                LoginMessageHelper.getInstance().showMessage(context, R.string.talvavan_login_hint_net_fail);
            }

            @Override
            public void onSuccess(String str) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaiting();
                final TalvavanUserInFo userInFO2 = LoginResponseParser.parseUserInfo(str);
                if (DebugLog.isDebug) {
                    DebugLog.log("login_request_tag", "modifiedUserInfo=============>" + userInFO2.toString());
                }
                LoginManager.getInstance().saveUserInfo(context, str, userInFO2);
                if (userInfoCallback != null) {
                    userInfoCallback.onUserInfo(userInFO2);
                }
            }
        });
    }

    /**
     * 第三方快捷登录
     */
    public void thirdPartyLogin(final Context context, ThirdUserInFo userInFo) {
        final LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        showWaiting(context);
        if (userInFo.getPlatform() == 1) {
            reportEvent("");
        } else if (userInFo.getPlatform() == 2) {
            reportEvent("");
        }
        CountryApi.thirdLogin(context, userInFo, new HttpCallbackAdapter<String>() {
            @Override
            public void onError(HttpError error) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaiting();
                loginMessageHelper.showMessage(context, error.getMessage());
                if (DebugLog.isDebug) {
                    DebugLog.log("login_request_tag", "thirdLogin=============>error:" + error.getMessage());
                }
            }

            @Override
            public void onSuccess(String str) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaiting();
                loginWithToken(context, str);
            }
        });
    }

    /**
     * 使用token登录账户，并进行缓存
     */
    public void loginWithToken(final Context context, String str) {
        LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        final String loginToken = LoginResponseParser.addLoginTime(str);
        final TokenModel tokenModel = LoginResponseParser.parseTokenModel(loginToken);
        if (tokenModel == null) {
            loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_login_fail);
            return;
        }
        if (DebugLog.isDebug) {
            DebugLog.log("login_request_tag", "login=============>succ");
        }
        final LoginManager manager = LoginManager.getInstance();
        manager.clearSession(context);
        manager.saveToken(context, loginToken, tokenModel);
        //获取到token之后立即获取用户信息
        fetchUserInfo(context, new UserInfoCallback() {
            @Override
            public void onUserInfo(TalvavanUserInFo userInFO) {
                if (isContextInvalid(context)) {
                    return;
                }

                if (userInFO == null) {
                    manager.clearSession(context);
                    loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_login_fail);
                    return;
                }

                //登录成功之后按配置跳转
                String str = OnlineConfig.getInstance().getValue(context, "login_goProfile", "true");
                if (LoginUtils.needCompleteProfile(userInFO) && str.equals("true")) {
                    manager.getDelegate().openBindPage(context, true);
                }
                saveUserInfo(context, true);
                //登录成功之后发送登录成功的广播
                Intent intent = new Intent();
                intent.setAction("mmc.talvavan.login.action");
                intent.putExtra("talvavan_login_pkg", context.getPackageName());
                intent.putExtra("talvavan_login_type", 1);
                context.sendBroadcast(intent);

                finishActivity(context);
            }
        });
    }

    /**
     * 判定账号是否已注册
     */
    public void checkAccountExists(final Context context, String str, final HttpCallbackAdapter<Boolean> callback) {
        final LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        if (LoginValidator.checkEmail(context, str)) {
            showWaiting(context);
            CountryApi.checkAccount(context, str, new HttpCallbackAdapter<Boolean>() {
                @Override
                public void onSuccess(Boolean bool) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissWaiting();
                    if (bool) {
                        callback.onSuccess(true);
                    } else {
                        loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_register_fail4);
                    }
                }

                @Override
                public void onError(HttpError error) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissWaiting();
                    loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_net_fail);
                }
            });
        }
    }

    /**
     * 请求图片验证码
     */
    public void requestPicVerifyCode(final Context context, final String str, final VerifyCallback verifyCallback) {
        final LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        requestUuid(context, new HttpCallbackAdapter<String>() {
            @Override
            public void onSuccess(final String str2) {
                if (isContextInvalid(context)) {
                    return;
                }
                showWaiting(context);

                CountryApi.requestPicVerifyCode(context, str2, new HttpCallbackAdapter<byte[]>() {
                    @Override
                    public void onError(HttpError error) {
                        if (isContextInvalid(context)) {
                            return;
                        }
                        dismissWaiting();
                        loginMessageHelper.showMessage(context, error.getMessage());
                        if (DebugLog.isDebug) {
                            DebugLog.log("login_request_tag", "reqPicVerifyCode=============>error:" + error.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(byte[] bArr) {
                        if (isContextInvalid(context)) {
                            return;
                        }
                        dismissWaiting();
                        try {
                            if (bArr != null && bArr.length > 0) {
                                final Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bArr, 0, bArr.length);
                                if (decodeByteArray != null && verifyCallback != null) {
                                    if (DebugLog.isDebug) {
                                        DebugLog.log("login_request_tag", "reqPicVerifyCode=============>succ");
                                    }
                                    verifyCallback.onBitmap(decodeByteArray, str, str2);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 查看账户是否以注册
     */
    public void checkAccountStatus(final Context context, String str, String str2, final BooleanCallback booleanCallback) {
        final LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        showWaiting(context);
        CountryApi.requestAccountStatus(context, str2, str, new HttpCallbackAdapter<String>() {
            @Override
            public void onSuccess(String str) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaiting();
                boolean registered = LoginResponseParser.parseState(str);
                if (DebugLog.isDebug) {
                    DebugLog.log("login_request_tag", "reqAccountStatus=============>regist:" + registered);
                }
                if (booleanCallback != null) {
                    booleanCallback.onResult(registered);
                }
            }

            @Override
            public void onError(HttpError error) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaiting();
                loginMessageHelper.showMessage(context, error.getMessage());

                if (DebugLog.isDebug) {
                    DebugLog.log("login_request_tag", "reqAccountStatus=============>error:" + error.getMessage());
                }
            }
        });
    }


    /**
     * 修改密码
     */
    public void modifyPassword(final Context context, String str, String str2, String str3) {
        final LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        String accessToken2 = LoginManager.getInstance().getAccessToken2();
        if (TextUtils.isEmpty(accessToken2)) {
            return;
        }
        if (LoginValidator.checkCodeOrPassword(context, false, str) && LoginValidator.checkPassword(context, str2) && LoginValidator.checkPasswordMatch(context, str2, str3)) {
            showWaiting(context);
            CountryApi.modifyPassword(context, accessToken2, str, str2, new HttpCallbackAdapter<String>() {
                @Override
                public void onError(HttpError error) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissWaiting();
                    loginMessageHelper.showMessage(context, error.getMessage());
                    if (DebugLog.isDebug) {
                        DebugLog.log("login_request_tag", "getUserInFo=============>error:" + error.getMessage());
                    }
                }

                @Override
                public void onSuccess(String str) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissWaiting();
                    final int status = LoginResponseParser.parseStatus(str);
                    if (status != 1) {
                        loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_net_fail);
                        return;
                    }
                    if (DebugLog.isDebug) {
                        DebugLog.log("login_request_tag", "modified=============>status:" + status);
                    }
                    loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_forgot_succ);
                    finishActivity(context);
                }
            });
        }
    }

    /**
     * 忘记密码
     */
    public void forgetPassword(final Context context, String str, String str2, String str3, String str4, String str5, boolean z) {
        final LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        if (LoginValidator.checkPhoneFormat(context, z, str2) && LoginValidator.checkCodeOrPassword(context, true, str3) && LoginValidator.checkPassword(context, str4) && LoginValidator.checkPasswordMatch(context, str4, str5)) {
            showWaiting(context);
            CountryApi.forgetPassword(context, str, str2, z, str3, str4, new HttpCallbackAdapter<String>() {
                @Override
                public void onError(HttpError error) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissWaiting();
                    loginMessageHelper.showMessage(context, error.getMessage());

                    if (DebugLog.isDebug) {
                        DebugLog.log("login_request_tag", "forget=============>error:" + error.getMessage());
                    }
                }

                @Override
                public void onSuccess(String str) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissWaiting();
                    final int status = LoginResponseParser.parseStatus(str);
                    if (status != 1) {
                        loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_net_fail);
                        return;
                    }

                    if (DebugLog.isDebug) {
                        DebugLog.log("login_request_tag", "forget=============>status:" + status);
                    }
                    LoginManager instance = LoginManager.getInstance();
                    instance.clearSession(context);
                    loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_forgot_succ);
                    finishActivity(context);
                }
            });
        }
    }

    /**
     * 请求获取验证吗
     */
    public void requestVerifyCode(final Context context, String str, String str2, final String str3, String str4, boolean z, final VerifyCallback verifyCallback) {
        showWaiting(context);
        final LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        CountryApi.requestVerifyCode(context, str, str2, str3, str4, z, new HttpCallbackAdapter<String>() {
            @Override
            public void onError(HttpError error) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaiting();
                loginMessageHelper.showMessage(context, error.getMessage());

                if (DebugLog.isDebug) {
                    DebugLog.log("login_request_tag", "reqVerifyCode=============>error:" + error.getMessage());
                }
            }

            @Override
            public void onSuccess(String str) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaiting();
                VerifyModel verifyModel = LoginResponseParser.parseVerifyModel(str);
                if (verifyModel == null) {
                    loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_get_verify_fail);
                    return;
                }
                if (DebugLog.isDebug) {
                    DebugLog.log("login_request_tag", "reqVerifyCode=============>" + verifyModel.toString());
                }

                if (!TextUtils.isEmpty(verifyModel.getMsg())) {
                    requestPicVerifyCode(context, str3, verifyCallback);
                } else if (verifyCallback != null) {
                    verifyCallback.onSkip();
                }
            }
        });
    }

    /**
     * 注册新账户
     */
    public void registerAccount(final Context context, String str, String str2, String str3, boolean z, boolean z2) {
        final LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        final LoginManager loginManager = LoginManager.getInstance();
        final LoginDelegate delegate = loginManager.getDelegate();
        if (z2) {
            if (!LoginValidator.checkEmail(context, str)) {
                return;
            }
        } else {
            if (!LoginValidator.checkPhoneFormat(context, z, str) || !LoginValidator.checkCodeOrPassword(context, true, str2)) {
                return;
            }
        }
        if (LoginValidator.checkPassword(context, str3)) {
            showWaiting(context);
            CountryApi.register(context, str, str2, str3, z2, new HttpCallbackAdapter<String>() {
                @Override
                public void onError(HttpError error) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissWaiting();
                    loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_regist_fail);
                    if (DebugLog.isDebug) {
                        DebugLog.log("login_request_tag", "register=============>error:" + error.getMessage());
                    }
                }

                @Override
                public void onSuccess(String str) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissWaiting();
                    final String loginToken = LoginResponseParser.addLoginTime(str);
                    final TokenModel tokenModel = LoginResponseParser.parseTokenModel(loginToken);
                    if (tokenModel == null) {
                        loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_regist_fail);

                    } else {
                        if (DebugLog.isDebug) {
                            DebugLog.log("login_request_tag", "register=============>succ");
                        }
                        final LoginManager instance = LoginManager.getInstance();
                        instance.clearSession(context);
                        instance.saveToken(context, loginToken, tokenModel);
                        loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_regist_succ);
                        LoginStatistics.recordRegister();
                        if (delegate != null) {
                            delegate.openBindPage(context, true);
                        }
                        finishActivity(context);
                    }
                }
            });
        }
    }

    /**
     * 账号登录，包括手机号和用户名
     */
    public void loginByPhoneOrUsername(final Context context, String str, String str2, boolean z,final boolean z2) {
        final LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        if (z2) {
            if (!LoginValidator.checkPhoneFormat(context, z, str)) {
                return;
            }
        }else {
            if (!LoginValidator.checkPhoneNotEmpty(context,str)){
                return;
            }
        }
        if (LoginValidator.checkCodeOrPassword(context, z2, str2)) {
            showWaiting(context);
            reportEvent(z2 ? "phone" : "username");
            CountryApi.login(context, z2, str, str2, new HttpCallbackAdapter<String>() {
                @Override
                public void onSuccess(String str) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissWaiting();
                    loginWithToken(context, str);
                    EventTracker.onEvent(context, "plug_login_way", z2 ? "" : "");
                    EventTracker.onEvent(context, "plug_login_success");
                }

                @Override
                public void onError(HttpError error) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissWaiting();
                    loginMessageHelper.showMessage(context, error.getMessage());

                    if (DebugLog.isDebug) {
                        DebugLog.log("login_request_tag", "login=============>error:" + error.getMessage());
                    }
                }
            });
        }
    }

    public void requestToken(final Context context, String str, boolean z, final HttpCallbackAdapter<String> callback) {
        final LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        if (LoginValidator.checkPhoneFormat(context, z, str)) {
            showWaiting(context);
            CountryApi.requestToken(context, new HttpCallbackAdapter<String>() {
                @Override
                public void onError(HttpError error) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissWaiting();
                    loginMessageHelper.showMessage(context, error.getMessage());
                    if (DebugLog.isDebug) {
                        DebugLog.log("login_request_tag", "tokenX=============>error:" + error.getMessage());
                    }
                }

                @Override
                public void onSuccess(String str) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissWaiting();
                    String tokenX = LoginResponseParser.parseToken(str);
                    if (TextUtils.isEmpty(tokenX)) {
                        loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_net_fail);
                        return;
                    }
                    if (DebugLog.isDebug) {
                        DebugLog.log("login_request_tag", "tokenX=============>succ");
                    }
                    callback.onSuccess(tokenX);
                }
            });
        }
    }

    /**
     * 绑定账号
     */
    public void bindAccount(Context context, String country, boolean isDomestic, String phone, String verify, HttpCallbackAdapter<String> callback) {
        String accessToken2 = LoginManager.getInstance().getAccessToken2();
        if (TextUtils.isEmpty(accessToken2)) {
            callback.onError(null);
            return;
        }
        if (LoginValidator.checkPhoneFormat(context, isDomestic, phone)) {
            if (LoginValidator.checkCodeOrPassword(context, true, verify)) {
                CountryApi.bindPhone(context, accessToken2, country, phone, verify, callback);
                return;
            }
        }
        dismissWaiting();
    }

    /**
     * 更新用户头像
     */
    public void uploadAvatar(Context context, boolean fromGallery, File file, HttpCallback<String> callback) {
        String accessToken2 = LoginManager.getInstance().getAccessToken2();
        if (TextUtils.isEmpty(accessToken2)) {
            return;
        }
        AvatarUploader.upload(context, fromGallery, file, accessToken2, callback);
    }

    /**
     * 修改账号
     */
    public void updateAccount(Context context, boolean isDomestic, String phone, String verify, HttpCallbackAdapter<String> callback) {
        String accessToken2 = LoginManager.getInstance().getAccessToken2();
        if (TextUtils.isEmpty(accessToken2)) {
            callback.onError(null);
            return;
        }
        if (LoginValidator.checkPhoneFormat(context, isDomestic, phone) && LoginValidator.checkCodeOrPassword(context, true, verify)) {
            CountryApi.modifyAccount(context, accessToken2, phone, verify, callback);
            return;
        }
        dismissWaiting();
    }

    /**
     * 显示进度
     */
    public void showWaiting(Context context) {
        if (isContextInvalid(context)) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            final String string = context.getString(R.string.talvavan_login_waiting_text);
            progressDialog.setMessage(string);
        }
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }
}
