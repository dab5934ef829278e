/*
 * Runs the login module's account operations: sign-in by phone code, password or third-party
 * platform, registration, password change and reset, verification codes, profile fetch and edit,
 * binding, avatar upload and logout. Most public methods validate input with LoginValidator, show
 * the shared progress dialog, call CountryApi asynchronously and parse the reply with
 * LoginResponseParser, storing tokens and user data in the LoginManager singleton. Every callback
 * created here first returns silently if the context is gone, and otherwise dismisses the dialog
 * before reporting results or errors through LoginMessageHelper. Password or code login and
 * third-party login both converge on loginWithToken, which saves the token, fetches the profile,
 * broadcasts the login and finishes the Activity. Code sending is chained: requestToken yields a
 * tokenX, and requestVerifyCode may fall back to requestPicVerifyCode, which first obtains a uuid.
 */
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

/**
 * Holds one progress dialog per instance, so a flow should use the same LoginFlow object for
 * showing and dismissing the waiting state.
 */
public class LoginFlow {
    /**
     * Result of a code request: onBitmap delivers a picture captcha with the account and uuid it
     * belongs to, and onSkip means no picture step is needed.
     */
    public interface VerifyCallback {
        void onBitmap(Bitmap bitmap, String account, String uuid);

        void onSkip();
    }

    /**
     * Receives the parsed profile, or null when there is no access token or the request failed.
     */
    public interface UserInfoCallback {
        void onUserInfo(TalvavanUserInFo userInfo);
    }

    /**
     * Carries the registered flag that checkAccountStatus parses from the server reply.
     */
    public interface BooleanCallback {
        void onResult(boolean result);
    }

    /**
     * One dialog is shared by every request on this instance, so when requests overlap, the first
     * one to finish dismisses the dialog for all of them.
     */
    protected ProgressDialog progressDialog;

    /**
     * Forwards the login type to LoginStatistics before the network call, so the attempt is
     * counted even if the login later fails.
     */
    private void reportEvent(String loginType) {
        LoginStatistics.recordLoginType(loginType);
    }

    /**
     * Treats a null context, or an Activity that is finishing or destroyed, as unusable, so that
     * async callbacks arriving after the screen closed neither touch the UI nor chain further
     * requests. Contexts that are not an Activity, such as the application context, always count
     * as valid.
     */
    public static boolean isContextInvalid(Context context) {
        if (context == null) {
            return true;
        } else {
            if (context instanceof Activity) {
                Activity activity = (Activity)context;
                if (activity.isFinishing()) {
                    return true;
                }

                // Activity.isDestroyed exists only from API 17, so older devices rely on the
                // isFinishing check alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                    return true;
                }
            }

            return false;
        }
    }


    /**
     * Sends the stored profile to LoginStatistics, with marital status, work status, birthday and
     * sex turned into display strings. It does nothing when no one is logged in or no profile is
     * cached. isRegister selects the first-login profile record over the modification record, and
     * the user record is written in both cases.
     */
    public static void recordUserInfo(Context context, boolean isRegister) {
        LoginManager loginManager = LoginManager.getInstance();
        if (!loginManager.isLoggedIn()) {
            return;
        }
        TalvavanUserInFo userInfo = loginManager.getUserInfo();
        if (userInfo == null) {
            return;
        }
        String[] marriedArray = context.getResources().getStringArray(R.array.talvavan_login_marry_array);
        // The marital code is used directly as an index into the string array, and codes of 3 or
        // more map to an empty string; for example married 1 gives marriedArray[1].
        String marriedStatus = userInfo.getMarried() < 3 ? marriedArray[userInfo.getMarried()] : "";
        String[] workArray = context.getResources().getStringArray(R.array.talvavan_login_work_array);
        String workStatus;
        // Work status is stored 1-based with 0 meaning unset, so 0 and 1 both map to index 0, 5
        // maps to 4, and 9 maps to 8, which falls outside 0..7 and becomes an empty string.
        int workIndex = userInfo.getWorkStatus() == 0 ? 0 : userInfo.getWorkStatus() - 1;
        if (workIndex <= 7 && workIndex >= 0) {
            workStatus = workArray[workIndex];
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

    /**
     * Does nothing when there is no access token. Otherwise it broadcasts the login action with
     * type 2, records the logout and asks the server to invalidate the token. The broadcast
     * carries the package name so receivers can tell which app sent it.
     */
    public static void logout(Context context) {
        LoginManager loginManager = LoginManager.getInstance();
        String accessToken = loginManager.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("mmc.talvavan.login.action");
        intent.putExtra("talvavan_login_pkg", context.getPackageName());
        // Type 2 marks a logout; loginWithToken sends the same action with type 1 for a successful
        // login.
        intent.putExtra("talvavan_login_type", 2);
        context.sendBroadcast(intent);

        LoginStatistics.recordLogout();
        CountryApi.logout(context, accessToken);
    }


    /**
     * Leaves the dialog alone when its own context is finishing or destroyed, since dismissing a
     * dialog whose window is going away can throw. Otherwise it dismisses only a dialog that is
     * showing, so calling it with no dialog or twice is harmless.
     */
    public void dismissWaiting() {
        if (progressDialog != null && isContextInvalid(progressDialog.getContext())) {
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closes the screen only when the context is an Activity; other contexts are ignored.
     */
    protected void finishActivity(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }


    /**
     * Fetches a fresh uuid for the picture captcha. The caller's callback is invoked only on
     * success with a non-empty uuid. Network errors and empty uuids are shown as messages, and the
     * caller is not notified of them.
     */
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
            public void onSuccess(String response) {
                if (isContextInvalid(context)) {
                    return;
                }
                // The dialog is dismissed before the caller runs, so a caller that starts another
                // request must show the dialog again, as requestPicVerifyCode does.
                dismissWaiting();
                String uuid = LoginResponseParser.parseUuid(response);
                if (TextUtils.isEmpty(uuid)) {
                    loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_net_fail);
                    return;
                }

                if (DebugLog.isDebug) {
                    DebugLog.log("login_request_tag", "reqUUID=============>" + uuid);
                }
                callback.onSuccess(uuid);
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void fetchUserInfo(final Context context, final UserInfoCallback userInfoCallback) {
        // With no access token, this reports null at once and makes no request. On success it
        // caches both the raw reply and the parsed object in LoginManager before handing the
        // object to the callback, so LoginManager.getUserInfo reflects it from then on.
        final LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        String accessToken = LoginManager.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken) && userInfoCallback != null) {
            userInfoCallback.onUserInfo(null);
            return;
        }
        showWaiting(context);
        CountryApi.getUserInfo(context, accessToken, new HttpCallbackAdapter<String>() {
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
                // The raw JSON is stored alongside the parsed model, so the cached copy matches
                // exactly what the server returned.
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
                    // A null result on error lets loginWithToken roll back the just-saved session.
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
        // A missing token yields a null result with no request. Statistics are recorded from the
        // profile cached before the edit, since the userInFO argument is sent to the server but
        // not saved until the reply arrives.
        String accessToken = LoginManager.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            if (userInfoCallback != null) {
                userInfoCallback.onUserInfo(null);
            }
            return;
        }

        //统计修改的用户item
        recordUserInfo(context, false);

        showWaiting(context);
        CountryApi.modifyUserInfo(context, accessToken, userInFO, new HttpCallbackAdapter<String>() {
            @Override
            public void onError(HttpError error) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaiting();
                // Every error here shows the generic network-failure text instead of the server
                // message.
                LoginMessageHelper.getInstance().showMessage(context, R.string.talvavan_login_hint_net_fail);
            }

            @Override
            public void onSuccess(String response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaiting();
                // The server's reply, not the object that was sent, becomes the cached profile, so
                // fields the server adjusted are kept.
                final TalvavanUserInFo updatedUserInfo = LoginResponseParser.parseUserInfo(response);
                if (DebugLog.isDebug) {
                    DebugLog.log("login_request_tag", "modifiedUserInfo=============>" + updatedUserInfo.toString());
                }
                LoginManager.getInstance().saveUserInfo(context, response, updatedUserInfo);
                if (userInfoCallback != null) {
                    userInfoCallback.onUserInfo(updatedUserInfo);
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
        // Platform codes 1 and 2 are the only ones reported to LoginStatistics; any other platform
        // logs in without that event.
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
            public void onSuccess(String response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaiting();
                // A successful third-party login goes through the same token handling as a
                // password login.
                loginWithToken(context, response);
            }
        });
    }

    /**
     * 使用token登录账户，并进行缓存
     */
    public void loginWithToken(final Context context, String response) {
        LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        // The reply is first passed through addLoginTime, and that result is both parsed and
        // stored, so the saved token string and the TokenModel come from the same text.
        final String loginToken = LoginResponseParser.addLoginTime(response);
        final TokenModel tokenModel = LoginResponseParser.parseTokenModel(loginToken);
        if (tokenModel == null) {
            loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_login_fail);
            return;
        }
        if (DebugLog.isDebug) {
            DebugLog.log("login_request_tag", "login=============>succ");
        }
        final LoginManager manager = LoginManager.getInstance();
        // Clearing before saving removes any token or profile of a previously logged-in account.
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
                String goProfile = OnlineConfig.getInstance().getValue(context, "login_goProfile", "true");
                // The profile page opens only when the profile is incomplete and the online config
                // value is exactly "true". Missing config falls back to "true", while any other
                // value, such as "false", suppresses it.
                if (LoginUtils.needCompleteProfile(userInFO) && goProfile.equals("true")) {
                    manager.getDelegate().openProfilePage(context, true);
                }
                // Run after the profile fetch, so the statistics see the profile just cached by
                // fetchUserInfo.
                recordUserInfo(context, true);
                //登录成功之后发送登录成功的广播
                Intent intent = new Intent();
                intent.setAction("mmc.talvavan.login.action");
                intent.putExtra("talvavan_login_pkg", context.getPackageName());
                // Type 1 marks a login; receivers match on the same action string that logout uses
                // with type 2.
                intent.putExtra("talvavan_login_type", 1);
                context.sendBroadcast(intent);

                // Finishing happens last, after the broadcast; a profile page opened above has
                // already been started from this context.
                finishActivity(context);
            }
        });
    }

    /**
     * 判定账号是否已注册
     */
    public void checkAccountExists(final Context context, String account, final HttpCallbackAdapter<Boolean> callback) {
        final LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        // The account must pass the email check before any request is made. The callback fires
        // only with true; an unregistered account shows the register-fail hint, and network errors
        // show the generic failure text, without notifying the caller.
        if (LoginValidator.checkEmail(context, account)) {
            showWaiting(context);
            CountryApi.checkAccount(context, account, new HttpCallbackAdapter<Boolean>() {
                @Override
                public void onSuccess(Boolean exists) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissWaiting();
                    if (exists) {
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
    public void requestPicVerifyCode(final Context context, final String account, final VerifyCallback verifyCallback) {
        // Chains two requests. requestUuid obtains an id, and the captcha image is fetched for
        // that id. The uuid is passed back through onBitmap so the caller can send the typed
        // picture code with the matching uuid to requestVerifyCode.
        final LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        requestUuid(context, new HttpCallbackAdapter<String>() {
            @Override
            public void onSuccess(final String uuid) {
                if (isContextInvalid(context)) {
                    return;
                }
                // requestUuid already dismissed the dialog before calling back, so it is shown
                // again for the image download.
                showWaiting(context);

                CountryApi.requestPicVerifyCode(context, uuid, new HttpCallbackAdapter<byte[]>() {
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
                    public void onSuccess(byte[] bytes) {
                        if (isContextInvalid(context)) {
                            return;
                        }
                        dismissWaiting();
                        try {
                            // Empty or undecodable bytes, where decodeByteArray returns null, end
                            // the flow with no message and no callback.
                            if (bytes != null && bytes.length > 0) {
                                final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                if (bitmap != null && verifyCallback != null) {
                                    if (DebugLog.isDebug) {
                                        DebugLog.log("login_request_tag", "reqPicVerifyCode=============>succ");
                                    }
                                    verifyCallback.onBitmap(bitmap, account, uuid);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception from decoding or from the caller's onBitmap is printed
                            // here and not passed on.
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
    public void checkAccountStatus(final Context context, String tokenX, String account, final BooleanCallback booleanCallback) {
        final LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        showWaiting(context);
        // tokenX is the value requestToken produces. The callback receives the parsed registered
        // flag on success; on error only a message is shown.
        CountryApi.requestAccountStatus(context, account, tokenX, new HttpCallbackAdapter<String>() {
            @Override
            public void onSuccess(String response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaiting();
                boolean registered = LoginResponseParser.parseState(response);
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
    public void modifyPassword(final Context context, String oldPassword, String newPassword, String repeatPassword) {
        final LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        String accessToken = LoginManager.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        // The old password goes through checkCodeOrPassword with false, that is with password
        // rules. The new password must pass checkPassword and match the repeat entry. A missing
        // access token exits before any validation.
        if (LoginValidator.checkCodeOrPassword(context, false, oldPassword) && LoginValidator.checkPassword(context, newPassword) && LoginValidator.checkPasswordMatch(context, newPassword, repeatPassword)) {
            showWaiting(context);
            CountryApi.modifyPassword(context, accessToken, oldPassword, newPassword, new HttpCallbackAdapter<String>() {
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
                public void onSuccess(String response) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissWaiting();
                    final int status = LoginResponseParser.parseStatus(response);
                    // Only status 1 counts as success; any other status shows the generic
                    // network-failure text and keeps the screen open.
                    if (status != 1) {
                        loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_net_fail);
                        return;
                    }
                    if (DebugLog.isDebug) {
                        DebugLog.log("login_request_tag", "modified=============>status:" + status);
                    }
                    // Success reuses the forgot-password success text and then closes the screen.
                    loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_forgot_succ);
                    finishActivity(context);
                }
            });
        }
    }

    /**
     * 忘记密码
     */
    public void forgetPassword(final Context context, String tokenX, String phone, String code, String password, String repeatPassword, boolean isMainland) {
        final LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        // The phone format depends on isMainland, the code uses code rules (true), and the new
        // password must pass checkPassword and match its repeat. Each check runs only if the
        // previous one passed.
        if (LoginValidator.checkPhoneFormat(context, isMainland, phone) && LoginValidator.checkCodeOrPassword(context, true, code) && LoginValidator.checkPassword(context, password) && LoginValidator.checkPasswordMatch(context, password, repeatPassword)) {
            showWaiting(context);
            CountryApi.forgetPassword(context, tokenX, phone, isMainland, code, password, new HttpCallbackAdapter<String>() {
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
                public void onSuccess(String response) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissWaiting();
                    final int status = LoginResponseParser.parseStatus(response);
                    if (status != 1) {
                        loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_net_fail);
                        return;
                    }

                    if (DebugLog.isDebug) {
                        DebugLog.log("login_request_tag", "forget=============>status:" + status);
                    }
                    // After a reset the stored session is cleared, so the user must log in again
                    // with the new password.
                    LoginManager.getInstance().clearSession(context);
                    loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_forgot_succ);
                    finishActivity(context);
                }
            });
        }
    }

    /**
     * 请求获取验证吗
     */
    public void requestVerifyCode(final Context context, String tokenX, String uuid, final String account, String picCode, boolean isMainland, final VerifyCallback verifyCallback) {
        // Sends the code request with tokenX and, when a picture code has been entered, the uuid
        // and text from the captcha step.
        showWaiting(context);
        final LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        CountryApi.requestVerifyCode(context, tokenX, uuid, account, picCode, isMainland, new HttpCallbackAdapter<String>() {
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
            public void onSuccess(String response) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissWaiting();
                VerifyModel verifyModel = LoginResponseParser.parseVerifyModel(response);
                if (verifyModel == null) {
                    loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_get_verify_fail);
                    return;
                }
                if (DebugLog.isDebug) {
                    DebugLog.log("login_request_tag", "reqVerifyCode=============>" + verifyModel.toString());
                }

                // A non-empty msg in the reply starts the picture captcha flow, which ends in
                // onBitmap. An empty msg means no captcha is required, and onSkip is called.
                if (!TextUtils.isEmpty(verifyModel.getMsg())) {
                    requestPicVerifyCode(context, account, verifyCallback);
                } else if (verifyCallback != null) {
                    verifyCallback.onSkip();
                }
            }
        });
    }

    /**
     * 注册新账户
     */
    public void registerAccount(final Context context, String account, String code, String password, boolean isMainland, boolean isEmail) {
        // Email accounts are checked only for email format, while phone accounts need a valid
        // number and a code in code format. Both then need a valid password. The server's token is
        // stored like a login, but no profile is fetched and no login broadcast is sent.
        final LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        final LoginManager loginManager = LoginManager.getInstance();
        final LoginDelegate delegate = loginManager.getDelegate();
        if (isEmail) {
            if (!LoginValidator.checkEmail(context, account)) {
                return;
            }
        } else {
            if (!LoginValidator.checkPhoneFormat(context, isMainland, account) || !LoginValidator.checkCodeOrPassword(context, true, code)) {
                return;
            }
        }
        if (LoginValidator.checkPassword(context, password)) {
            showWaiting(context);
            CountryApi.register(context, account, code, password, isEmail, new HttpCallbackAdapter<String>() {
                @Override
                public void onError(HttpError error) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissWaiting();
                    // Registration errors always show the fixed registration-fail text; the server
                    // message only goes to the debug log.
                    loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_regist_fail);
                    if (DebugLog.isDebug) {
                        DebugLog.log("login_request_tag", "register=============>error:" + error.getMessage());
                    }
                }

                @Override
                public void onSuccess(String response) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissWaiting();
                    // Like loginWithToken, the reply passes through addLoginTime before parsing,
                    // and an unparseable token counts as a failed registration.
                    final String loginToken = LoginResponseParser.addLoginTime(response);
                    final TokenModel tokenModel = LoginResponseParser.parseTokenModel(loginToken);
                    if (tokenModel == null) {
                        loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_regist_fail);

                    } else {
                        if (DebugLog.isDebug) {
                            DebugLog.log("login_request_tag", "register=============>succ");
                        }
                        // The previous session is cleared before the new token is saved, so no old
                        // profile stays cached for the new account.
                        loginManager.clearSession(context);
                        loginManager.saveToken(context, loginToken, tokenModel);
                        loginMessageHelper.showMessage(context, R.string.talvavan_login_hint_regist_succ);
                        LoginStatistics.recordRegister();
                        // The profile page opens after registration only when a delegate is set;
                        // the screen closes either way.
                        if (delegate != null) {
                            delegate.openProfilePage(context, true);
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
    public void loginByPhoneOrUsername(final Context context, String account, String codeOrPassword, boolean isMainland,final boolean isPhoneCode) {
        final LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        if (isPhoneCode) {
            if (!LoginValidator.checkPhoneFormat(context, isMainland, account)) {
                return;
            }
        }else {
            if (!LoginValidator.checkPhoneNotEmpty(context,account)){
                return;
            }
        }
        if (LoginValidator.checkCodeOrPassword(context, isPhoneCode, codeOrPassword)) {
            showWaiting(context);
            // The login type is reported once the input is valid and before the server answers.
            reportEvent(isPhoneCode ? "phone" : "username");
            CountryApi.login(context, isPhoneCode, account, codeOrPassword, new HttpCallbackAdapter<String>() {
                @Override
                public void onSuccess(String response) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissWaiting();
                    // loginWithToken continues asynchronously with the profile fetch, and the two
                    // events below are recorded as soon as the server accepts the credentials.
                    loginWithToken(context, response);
                    EventTracker.onEvent(context, "plug_login_way", isPhoneCode ? "" : "");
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

    /**
     * The account is only checked for phone format; the token request itself sends no account. The
     * callback receives a non-empty tokenX only; failures show a message without notifying the
     * caller.
     */
    public void requestToken(final Context context, String account, boolean isMainland, final HttpCallbackAdapter<String> callback) {
        final LoginMessageHelper loginMessageHelper = LoginMessageHelper.getInstance();
        if (LoginValidator.checkPhoneFormat(context, isMainland, account)) {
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
                public void onSuccess(String response) {
                    if (isContextInvalid(context)) {
                        return;
                    }
                    dismissWaiting();
                    String tokenX = LoginResponseParser.parseToken(response);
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
        // Without an access token, the callback receives onError with a null error, so
        // implementations must handle a null argument. On success the caller's callback goes
        // straight to CountryApi, and this method neither shows nor dismisses the dialog for that
        // path.
        String accessToken = LoginManager.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            callback.onError(null);
            return;
        }
        if (LoginValidator.checkPhoneFormat(context, isDomestic, phone)) {
            if (LoginValidator.checkCodeOrPassword(context, true, verify)) {
                CountryApi.bindPhone(context, accessToken, country, phone, verify, callback);
                return;
            }
        }
        // Reached only when phone or code validation fails: the request is skipped, any dialog
        // from this instance is closed, and the callback is not called.
        dismissWaiting();
    }

    /**
     * 更新用户头像
     */
    public void uploadAvatar(Context context, boolean isMainland, File file, HttpCallback<String> callback) {
        // Without an access token this returns without calling the callback. Otherwise the upload,
        // including the choice by isMainland, is left to AvatarUploader with the caller's
        // callback.
        String accessToken = LoginManager.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        AvatarUploader.upload(context, isMainland, file, accessToken, callback);
    }

    /**
     * 修改账号
     */
    public void updateAccount(Context context, boolean isDomestic, String phone, String verify, HttpCallbackAdapter<String> callback) {
        // Mirrors bindAccount: a missing token gives onError(null), valid input hands the callback
        // straight to CountryApi.modifyAccount, and failed validation only closes the dialog
        // without calling back.
        String accessToken = LoginManager.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            callback.onError(null);
            return;
        }
        if (LoginValidator.checkPhoneFormat(context, isDomestic, phone) && LoginValidator.checkCodeOrPassword(context, true, verify)) {
            CountryApi.modifyAccount(context, accessToken, phone, verify, callback);
            return;
        }
        dismissWaiting();
    }

    /**
     * 显示进度
     */
    public void showWaiting(Context context) {
        // No dialog is created for an unusable context, so a flow started after its screen closed
        // shows nothing.
        if (isContextInvalid(context)) {
            return;
        }
        // The dialog is created once and bound to the first context passed in. Later calls reuse
        // it even with a different context, so one instance should serve a single screen.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.talvavan_login_waiting_text));
        }
        // Repeated show calls, for example from chained requests, leave a dialog that is already
        // showing untouched.
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }
}
