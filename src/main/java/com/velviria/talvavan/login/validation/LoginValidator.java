/*
 * Static checks for login form input. Each check returns whether the value passes and, on failure,
 * shows one message from string resources through the LoginMessageHelper singleton. Most checks
 * use -1 to mean no message and show one only when a resource id has been chosen.
 */
package com.velviria.talvavan.login.validation;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.LoginMessageHelper;

public class LoginValidator {

    /**
     * 检查手机号非空
     *
     * @param phone 手机号
     */
    public static boolean checkPhoneNotEmpty(Context context, String phone) {
        LoginMessageHelper message = LoginMessageHelper.getInstance();
        boolean isEmpty = TextUtils.isEmpty(phone);
        if (isEmpty) {
            message.showMessage(context, R.string.talvavan_login_hint_phone2);
        }
        return !isEmpty;
    }

    /**
     * 检查两次输入的密码是否一致
     */
    public static boolean checkPasswordMatch(Context context, String password, String repassword) {
        LoginMessageHelper message = LoginMessageHelper.getInstance();
        boolean match = false;
        int msgId = -1;
        if (TextUtils.isEmpty(repassword)) {
            msgId = R.string.talvavan_login_hint_password_4;
        } else if (!repassword.equals(password)) {
            msgId = R.string.talvavan_login_hint_password_10;
        } else {
            match = true;
        }
        // Generated resource ids are positive, so -1 means there is nothing to show.
        if (msgId > 0) {
            message.showMessage(context, msgId);
        }
        return match;
    }

    /**
     * 检查手机号
     *
     * @param isMainland 是否为国内
     * @param phone      手机号
     */
    public static boolean checkPhoneFormat(Context context, boolean isMainland, String phone) {
        LoginMessageHelper message = LoginMessageHelper.getInstance();
        boolean ok = false;
        int msgId = -1;
        if (isMainland) {
            if (TextUtils.isEmpty(phone)) {
                msgId = R.string.talvavan_login_hint_phone;
            } else if (phone.matches("^1[0-9]{10}$")) {
                ok = true;
            } else {
                msgId = R.string.talvavan_login_hint_phone_3;
            }
        } else {
            // "00" gets the same message as an empty phone.
            if (TextUtils.isEmpty(phone) || "00".equals(phone)) {
                msgId = R.string.talvavan_login_hint_phone;
            } else if (phone.matches("^[0-9]{8,17}$")) {
                ok = true;
            } else {
                msgId = R.string.talvavan_login_hint_phone_3;
            }
        }
        if (msgId > 0) {
            message.showMessage(context, msgId);
        }
        return ok;
    }

    /***
     * 检查邮箱格式
     */
    public static boolean checkEmail(Context context, String mail) {
        LoginMessageHelper message = LoginMessageHelper.getInstance();
        boolean ok = false;
        int msgId = -1;
        if (TextUtils.isEmpty(mail)) {
            msgId = R.string.talvavan_login_hint_phone1;
        } else if (mail.contains("@")) {
            ok = true;
        } else {
            msgId = R.string.talvavan_login_hint_phone_13;
        }

        if (msgId > 0) {
            message.showMessage(context, msgId);
        }
        return ok;
    }

    /***
     * 验证码或者密码
     */
    public static boolean checkCodeOrPassword(Context context, boolean isCode, String codeOrPwd) {
        LoginMessageHelper message = LoginMessageHelper.getInstance();
        boolean isEmpty = TextUtils.isEmpty(codeOrPwd);

        if (isEmpty) {
            // isCode picks which empty-field message is shown.
            message.showMessage(context, isCode ? R.string.talvavan_login_hint_quick_number : R.string.talvavan_login_hint_password_1);
        }
        return !isEmpty;
    }

    /***
     * 检查密码非空
     *
     * @param password 密码
     */
    public static boolean checkPasswordNotEmpty(Context context, String password) {
        LoginMessageHelper message = LoginMessageHelper.getInstance();

        boolean isEmpty = TextUtils.isEmpty(password);

        if (isEmpty) {
            message.showMessage(context, R.string.talvavan_login_hint_password_8);
        }
        return !isEmpty;
    }

    /***
     * 检查密码格式
     *
     * @param passwd  密码
     */
    public static boolean checkPassword(Context context, String passwd) {
        LoginMessageHelper message = LoginMessageHelper.getInstance();
        boolean ok = false;
        int msgId = -1;
        if (TextUtils.isEmpty(passwd)) {
            msgId = R.string.talvavan_login_hint_password_1;
        } else if (passwd.matches("^.{6,18}$")) {
            ok = true;
        } else {
            msgId = R.string.talvavan_login_hint_password_9;
        }

        if (msgId > 0) {
            message.showMessage(context, msgId);
        }
        return ok;
    }
}
