/*
 * Phone-and-code page with two new-password fields. onConfirm sends the last fetched tokenX, the
 * account, the SMS code, both passwords and the mainland flag to LoginFlow.forgetPassword. tokenX
 * stays null until requestCode has succeeded in this fragment.
 */
package com.velviria.talvavan.login.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.flow.LoginUtils;

/**
 * 设置密码（LoginDelegate.openSetPassword，也是用手机号找回密码）：手机号与短信验证码，新密码输两次
 */
public class SetPasswordFragment extends AuthFragment {

    protected EditText passwordEdit1;
    protected ImageView passwordToggle1;
    protected EditText passwordEdit2;
    protected ImageView passwordToggle2;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because LoginBaseFragment adds the returned view itself, and a
        // view that already has a parent can't be added again.
        return inflater.inflate(R.layout.talvavan_set_password_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleBar().setTitle(R.string.talvavan_login_set_password);
        submitButton.setText(R.string.talvavan_login_login_save);
        // Both password blocks share child ids, so each lookup is scoped to its own container.
        View layout1 = view.findViewById(R.id.talvavan_login_password_layout1);
        passwordEdit1 = (EditText) layout1.findViewById(R.id.talvavan_login_password_et);
        passwordEdit1.setHint(R.string.talvavan_login_hint_password_3);
        passwordToggle1 = (ImageView) layout1.findViewById(R.id.talvavan_login_password_iv);
        passwordToggle1.setOnClickListener(this);
        View layout2 = view.findViewById(R.id.talvavan_login_password_layout2);
        passwordEdit2 = (EditText) layout2.findViewById(R.id.talvavan_login_password_et);
        passwordEdit2.setHint(R.string.talvavan_login_hint_password_4);
        passwordToggle2 = (ImageView) layout2.findViewById(R.id.talvavan_login_password_iv);
        passwordToggle2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super handles the submit, code and area clicks first; the toggles match none of those,
        // so only this branch acts on them.
        super.onClick(v);
        if (v == passwordToggle1 || v == passwordToggle2) {
            // One shared flag is applied to both fields, so tapping either toggle keeps them in
            // step.
            passwordVisible = !passwordVisible;
            LoginUtils.updatePasswordVisibility(passwordEdit1, passwordToggle1, passwordVisible);
            LoginUtils.updatePasswordVisibility(passwordEdit2, passwordToggle2, passwordVisible);
        }
    }

    @Override
    public void onConfirm() {
        // The code and both passwords are passed trimmed, so surrounding spaces never become part
        // of a new password.
        loginPresenter.forgetPassword(getActivity(), tokenX, getLoginAccount(), codeEdit.getText().toString().trim(),
                passwordEdit1.getText().toString().trim(), passwordEdit2.getText().toString().trim(), isMainland());
    }

    @Override
    public int getLoginType() {
        return 3;
    }
}
