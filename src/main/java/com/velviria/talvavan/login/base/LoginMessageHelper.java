/*
 * A single eager instance shows short toasts. The resource overload resolves the text with the
 * caller's context, and the toast itself uses the application context, so it isn't tied to an
 * activity.
 */
package com.velviria.talvavan.login.base;

import android.content.Context;
import android.widget.Toast;

/**
 * 登录模块的提示（Toast）
 */
public class LoginMessageHelper {

    private static final LoginMessageHelper INSTANCE = new LoginMessageHelper();

    public static LoginMessageHelper getInstance() {
        return INSTANCE;
    }

    public void showMessage(Context context, int resId) {
        showMessage(context, context.getString(resId));
    }

    public void showMessage(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
