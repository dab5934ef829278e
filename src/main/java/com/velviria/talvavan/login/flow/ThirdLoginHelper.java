/*
 * Runs a ShareSDK authorization for WeChat or QQ and passes the resulting account data to one
 * caller callback. Both login and loginWithQQ go through doLogin, which stores the context and
 * callback in fields, clears any existing authorization, and requests the user profile with this
 * object as the platform listener. ShareSDK then calls onComplete, onError or onCancel. onComplete
 * turns the platform's stored data into a ThirdUserInFo, and the other two pass null. The callback
 * and context live in fields, so a later doLogin on the same instance replaces the ones an
 * earlier, unfinished request will report to.
 */
package com.velviria.talvavan.login.flow;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.velviria.core.share.ShareInitializer;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.LoginMessageHelper;
import com.velviria.talvavan.login.http.ThirdUserInFo;

import java.util.HashMap;

/**
 * description:第三方登录（微信、QQ）
 */
public class ThirdLoginHelper implements PlatformActionListener {
    /**
     * Set by doLogin. While it is null, results from the platform are dropped.
     */
    private ThirdLoginCallback listener;
    /**
     * Used only to show the error hint. It is kept between calls, so it stays referenced until the
     * next login replaces it.
     */
    private Context context;

    public interface ThirdLoginCallback {
        void onComplete(ThirdUserInFo info);
    }

    /**
     * Reads every value from platform.getDb(), which the platform fills after authorization, not
     * from the res map. The platform code stays at its default when the name is neither WeChat nor
     * QQ.
     */
    private ThirdUserInFo buildUserInfo(Platform platform, HashMap<String, Object> res) {
        String sex;
        PlatformDb userInfo = platform.getDb();
        String token = userInfo.getToken();
        String openid = userInfo.getUserId();
        String nickname = userInfo.getUserName();
        sex = userInfo.getUserGender();
        String avatar = userInfo.getUserIcon();
        ThirdUserInFo info = new ThirdUserInFo();
        // 平台：1 微信，2 QQ
        if (platform.getName().equals(Wechat.NAME)) {
            info.setPlatform(1);
        } else if (platform.getName().equals(QQ.NAME)) {
            info.setPlatform(2);
        }
        info.setToken(token);
        info.setOpenid(openid);
        info.setNickName(nickname);
        // Only the exact string "m" maps to "1". "f", null or anything else becomes "0".
        if ("m".equals(sex)) {
            sex = "1";
        } else {
            sex = "0";
        }
        info.setGender(sex);
        info.setAvatar(avatar);
        return info;
    }

    public void login(Context context, ThirdLoginCallback listener) {
        doLogin(context, Wechat.NAME, listener);
    }

    /**
     * Removing a valid account first forces a new authorization, so the token and profile read
     * later in buildUserInfo belong to this login. showUser returns at once, and the outcome
     * arrives later through one of the three listener methods.
     */
    protected void doLogin(Context context, String platName, ThirdLoginCallback listener) {
        this.listener = listener;
        this.context = context;

        // 初始化ShareSDK
        ShareInitializer.init(context);

        // 登录授权
        Platform platform = ShareSDK.getPlatform(platName);
        // 是否已授权,取消授权
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
        platform.SSOSetting(false);
        platform.setPlatformActionListener(this);
        platform.showUser(null);
    }

    public void loginWithQQ(Context context, ThirdLoginCallback listener) {
        doLogin(context, QQ.NAME, listener);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> res) {
        ThirdUserInFo userInfo = buildUserInfo(platform, res);
        if (userInfo == null) {
            if (context != null) {
                LoginMessageHelper.getInstance().showMessage(context, R.string.talvavan_login_hint_third_error);
                platform.removeAccount(true);
            }
        }
        // The callback gets the built info. A caller that also starts loginWithQQ tells the
        // platforms apart by the info's platform code, 1 or 2.
        if (listener != null) {
            listener.onComplete(userInfo);
        }
    }

    /**
     * 授权失败：提示，并把空结果交给页面，页面收起等待框
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // The hint needs a context. The callback still fires without one.
        if (context != null) {
            LoginMessageHelper.getInstance().showMessage(context, R.string.talvavan_login_hint_third_error);
        }
        if (listener != null) {
            listener.onComplete(null);
        }
    }

    /**
     * 取消授权：把空结果交给页面，页面收起等待框
     */
    @Override
    public void onCancel(Platform platform, int i) {
        // Unlike onError, a cancel shows no message.
        if (listener != null) {
            listener.onComplete(null);
        }
    }
}
