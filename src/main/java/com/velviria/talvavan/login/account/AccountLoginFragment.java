/*
 * Builds the normal login page. Then, when the "talvavan_login_account" argument is non-empty, it
 * switches to password login and fills the account in. The fragment must be created with
 * arguments, because getArguments() is dereferenced.
 */
package com.velviria.talvavan.login.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

/**
 * 用指定账号登录（LoginDelegate.openLoginPageWithAccount）：密码登录，账号已填好
 */
public class AccountLoginFragment extends LoginFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String account = getArguments().getString("talvavan_login_account");
        if (!TextUtils.isEmpty(account)) {
            loginTabLayout.switchToPasswordLogin();
            phoneEdit.setText(account);
        }
    }
}
