/*
 * Default LoginDelegate. It gives fixed answers for type, app name, flavor and feature switches.
 * Each page opener launches LoginDisplayActivity with a fragment class and, where needed, a Bundle
 * of arguments. getOtherPacks merges into a held map the entries built from two parallel
 * string-array resources, leaving out the running app's own package. preload does nothing.
 */
package com.velviria.talvavan.login.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.account.AccountFragment;
import com.velviria.talvavan.login.account.AccountLoginFragment;
import com.velviria.talvavan.login.account.BindPhoneFragment;
import com.velviria.talvavan.login.account.LoginFragment;
import com.velviria.talvavan.login.account.ModifyPasswordFragment;
import com.velviria.talvavan.login.account.PrivacyFragment;
import com.velviria.talvavan.login.account.ProfileFragment;
import com.velviria.talvavan.login.account.RegisterFragment;
import com.velviria.talvavan.login.account.SetPasswordFragment;
import com.velviria.talvavan.login.ui.LoginDisplayActivity;

public class DefaultLoginDelegate implements LoginDelegate {
    /**
     * Kept across calls: getOtherPacks only adds or overwrites entries, so keys from earlier calls
     * stay in the map.
     */
    protected ArrayMap<String, String> otherPacks = new ArrayMap<>();

    public String getType() {
        return "1";
    }

    @Override
    public String getAppName(Context context, boolean simple) {
        // When simple is true this returns the simplified-Chinese name, as the interface defines
        // that parameter; when false it returns the other name.
        return simple ? "talvavan" : "talvavan_cht";
    }

    @Override
    public void openBindPhonePage(Context context, boolean isBind, int requestCode) {
        Bundle b = new Bundle();
        b.putBoolean("talvavan_login_is_bind", isBind);
        // Only an Activity can receive a result, so any other context opens the page without
        // requestCode, and the caller gets no result back.
        if (context instanceof Activity) {
            LoginDisplayActivity.startForResult((Activity) context, BindPhoneFragment.class, b, requestCode);
        } else {
            LoginDisplayActivity.startWithArgs(context, BindPhoneFragment.class, b);
        }
    }

    @Override
    public void openLoginPageWithAccount(Activity context, String pAccountID, int requestCode) {
        Bundle b = new Bundle();
        b.putString("talvavan_login_account", pAccountID);
        LoginDisplayActivity.startForResult(context, AccountLoginFragment.class, b, requestCode);
    }

    @Override
    public String getFlavor() {
        // Returned exactly as written, "defalut", so any code that compares flavors must match
        // this text.
        return "defalut";
    }

    /***
     * 打开资料页面
     *
     * @param saveMode 是否为填写资料（保存）模式
     */
    public void openProfilePage(Context context, boolean saveMode) {
        Bundle b = new Bundle();
        b.putBoolean("talvavan_login_save_mode", saveMode);
        LoginDisplayActivity.startWithArgs(context, ProfileFragment.class, b);
    }

    @Override
    public boolean isLoginEnabled(Context context) {
        return true;
    }

    @Override
    public boolean isOneKeyEnabled(Context context) {
        return true;
    }

    @Override
    public String getPrivacyUrl(Context context) {
        return "";
    }

    @Override
    public ArrayMap<String, String> getOtherPacks(Context context) {
        // Rebuilt from resources on each call and merged in; e.g. if the resources list packages
        // a, b and c and the app is b, the map gains a and c.
        otherPacks.putAll(buildOtherPacks(context));
        return otherPacks;
    }

    /***
     * 打开登录
     */
    public void openFragmentLogin(Context context) {
        Bundle bundle = new Bundle();
        // Only this opener sets display_fragment_is_login in its arguments.
        bundle.putBoolean("display_fragment_is_login", true);
        LoginDisplayActivity.startWithArgs(context, LoginFragment.class, bundle);
    }

    /***
     * 打开注册页面
     */
    public void openRegisterPage(Context context) {
        LoginDisplayActivity.start(context, RegisterFragment.class);
    }

    /***
     * 打开设置密码
     */
    public void openSetPassword(Context context) {
        LoginDisplayActivity.start(context, SetPasswordFragment.class);
    }

    /***
     * 打开账号页
     */
    @Override
    public void openAccountPage(Context context) {
        LoginDisplayActivity.start(context, AccountFragment.class);
    }

    /***
     * 打开修改密码
     */
    public void openModifyPassword(Context context) {
        LoginDisplayActivity.start(context, ModifyPasswordFragment.class);
    }

    /***
     * 打开隐私政策
     */
    @Override
    public void openPrivacyPolicy(Context context) {
        LoginDisplayActivity.start(context, PrivacyFragment.class);
    }

    /***
     * 构建其他包信息
     */
    public SimpleArrayMap<String, String> buildOtherPacks(Context context) {
        // Declared as SimpleArrayMap but built as an ArrayMap, which getOtherPacks passes to
        // putAll.
        SimpleArrayMap<String, String> map = new ArrayMap<>();
        String packageName = context.getPackageName();
        Resources resources = context.getResources();
        String[] arrayKeys = resources.getStringArray(R.array.talvavan_login_other_packs);
        String[] arrayValues = resources.getStringArray(R.array.talvavan_login_other_packs_name);
        // Names are read at the same index as keys, so the names array must be at least as long as
        // the keys array, or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < arrayKeys.length; i++) {
            String key = arrayKeys[i];
            String appName = arrayValues[i];
            // Skips the running app's own package; when a key appears twice, the last name wins.
            if (!key.equals(packageName)) {
                map.put(key, appName);
            }
        }
        return map;

    }

    @Override
    public void preload(Context context) {

    }
}
