package com.velviria.talvavan.login.flow;

import android.content.Context;

import cn.sharesdk.framework.c;
import cn.sharesdk.framework.d;
import cn.sharesdk.framework.e;
import cn.sharesdk.framework.g;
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
public class ThirdLoginHelper implements d {
    /**
     * Replaced on every doLogin call, so only the most recent caller receives onComplete.
     */
    private ThirdLoginCallback listener;
    private Context context;

    public interface ThirdLoginCallback {
        void onComplete(ThirdUserInFo info);
    }

    /**
     * Any platform name other than Wechat.NAME or QQ.NAME leaves the platform field unset.
     */
    private ThirdUserInFo buildUserInfo(c platform, HashMap<String, Object> res) {
        String sex;
        e userInfo = platform.i();
        String token = userInfo.a();
        String openid = userInfo.d();
        String nickname = userInfo.e();
        sex = userInfo.i();
        String avatar = userInfo.f();
        ThirdUserInFo info = new ThirdUserInFo();
        // 平台：1 微信，2 QQ
        if (platform.b().equals(Wechat.NAME)) {
            info.setPlatform(1);
        } else if (platform.b().equals(QQ.NAME)) {
            info.setPlatform(2);
        }
        info.setToken(token);
        info.setOpenid(openid);
        info.setNickName(nickname);
        // Only the exact string "m" maps to "1". Every other value, including null or empty,
        // becomes "0".
        if ("m".equals(sex)) {
            sex = "1";
        } else {
            sex = "0";
        }
        info.setGender(sex);
        info.setAvatar(avatar);
        return info;
    }

    /**
     * Always starts the WeChat flow.
     */
    public void login(Context context, ThirdLoginCallback listener) {
        // Only this entry point stores the context that the completion callback uses to show the
        // error message.
        this.context = context;
        doLogin(context, Wechat.NAME, listener);
    }

    protected void doLogin(Context context, String platName, ThirdLoginCallback listener) {
        this.listener = listener;

        // 初始化ShareSDK
        ShareInitializer.init(context);

        // 登录授权
        c platform = g.a(platName);
        // 是否已授权,取消授权
        if (platform.f()) {
            platform.b(true);
        }
        platform.a(false);
        platform.a(this);
        platform.c(null);
    }

    public void loginWithQQ(Context context, ThirdLoginCallback listener) {
        doLogin(context, QQ.NAME, listener);
    }

    /**
     * onComplete runs even when userInfo is null, so receivers must accept null.
     */
    @Override
    public void a(c platform, int i, HashMap<String, Object> res) {
        ThirdUserInFo userInfo = buildUserInfo(platform, res);
        if (userInfo == null) {
            if (context != null) {
                LoginMessageHelper.getInstance().showMessage(context, R.string.talvavan_login_hint_third_error);
                platform.b(true);
            }
        }
        if (listener != null) {
            listener.onComplete(userInfo);
        }
    }
}
