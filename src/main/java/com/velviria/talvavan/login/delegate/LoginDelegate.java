/*
 * Defines what the login module asks of an app: its type, app name, flavor, feature switches,
 * privacy URL and a map of the other apps, plus one opener for each login-related page.
 */
package com.velviria.talvavan.login.delegate;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.ArrayMap;

/**
 * Installed on LoginManager with setDelegate and read back with getDelegate.
 */
public interface LoginDelegate {

    /***
     * 获取第三方注册的类型
     */
    String getType();

    /***
     * 获取应用名称
     *
     * @param simple 是否为简体
     */
    String getAppName(Context context, boolean simple);

    /***
     * 打开绑定或更换手机号页面
     */
    void openBindPhonePage(Context context, boolean isBind, int requestCode);

    /***
     * 获取应用标记Flavor
     */
    String getFlavor();

    /***
     * 打开资料页面
     *
     * @param saveMode 是否为填写资料（保存）模式
     */
    void openProfilePage(Context context, boolean saveMode);

    /***
     * 打开账号页
     */
    void openAccountPage(Context context);

    /***
     * 第三方登录是否开启
     */
    boolean isLoginEnabled(Context context);

    /***
     * 获取一键登录是否开启
     */
    boolean isOneKeyEnabled(Context context);

    /***
     * 获取用户隐私协议地址
     */
    String getPrivacyUrl(Context context);

    /***
     * 获取其他服的packageName和名称
     */
    ArrayMap<String, String> getOtherPacks(Context context);

    /***
     * 打开登录
     */
    void openFragmentLogin(Context context);


    /***
     * 打开注册页面
     */
    void openRegisterPage(Context context);

    /***
     * 打开设置密码
     */
    void openSetPassword(Context context);

    /***
     * 打开修改密码
     */
    void openModifyPassword(Context context);

    /***
     * 打开隐私政策
     */
    void openPrivacyPolicy(Context context);

    /***
     * 把特定用户传递过去
     */
    void openLoginPageWithAccount(Activity context, String pAccountID, int requestCode);

    /**
     * Takes a context and returns nothing; DefaultLoginDelegate leaves this empty.
     */
    void preload(Context context);
}
