/*
 * Collects the old password and the new one twice, then hands all three to
 * LoginFlow.modifyPassword when save is tapped. The two new-password fields strip whitespace and
 * cap length as the user types; the old-password field has no such filter. All three toggle icons
 * share one visibility flag, so tapping any of them shows or hides every field together. The flow
 * object is created in onCreate, before onViewCreated wires up the views that use it.
 */
package com.velviria.talvavan.login.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.LoginBaseFragment;
import com.velviria.talvavan.login.flow.LoginFlow;
import com.velviria.talvavan.login.flow.LoginUtils;

import java.util.regex.Pattern;

/**
 * 修改密码
 */
public class ModifyPasswordFragment extends LoginBaseFragment implements View.OnClickListener {
    /**
     * Shared by all three fields; toggling it updates them together.
     */
    protected boolean passwordVisible = false;
    protected ImageView passwordToggle1;
    protected LoginFlow modifyPasswordPresenter;
    protected EditText passwordEdit1;
    protected View passwordLayout1;
    protected EditText passwordEdit2;
    protected View passwordLayout2;
    protected ImageView passwordToggle2;
    protected EditText passwordEdit3;
    protected ImageView passwordToggle3;
    protected View passwordLayout3;
    protected Button confirmButton;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_modified_frag, container, false);
    }

    protected void initViews(View rootView) {
        confirmButton = (Button) rootView.findViewById(R.id.talvavan_login_confirm_btn);
        confirmButton.setOnClickListener(this);
        confirmButton.setText(R.string.talvavan_login_login_save);

        passwordLayout1 = rootView.findViewById(R.id.talvavan_login_password_layout1);
        passwordEdit1 = (EditText) passwordLayout1.findViewById(R.id.talvavan_login_password_et);
        passwordToggle1 = (ImageView) passwordLayout1.findViewById(R.id.talvavan_login_password_iv);
        passwordToggle1.setOnClickListener(this);
        passwordEdit1.setHint(R.string.talvavan_login_hint_password_5);

        passwordLayout2 = rootView.findViewById(R.id.talvavan_login_password_layout2);
        passwordEdit2 = (EditText) passwordLayout2.findViewById(R.id.talvavan_login_password_et);
        passwordToggle2 = (ImageView) passwordLayout2.findViewById(R.id.talvavan_login_password_iv);
        passwordToggle2.setOnClickListener(this);
        passwordEdit2.setHint(R.string.talvavan_login_hint_password_3);

        passwordLayout3 = rootView.findViewById(R.id.talvavan_login_password_layout3);
        passwordEdit3 = (EditText) passwordLayout3.findViewById(R.id.talvavan_login_password_et);
        passwordToggle3 = (ImageView) passwordLayout3.findViewById(R.id.talvavan_login_password_iv);
        passwordToggle3.setOnClickListener(this);
        passwordEdit3.setHint(R.string.talvavan_login_hint_password_4);

        // 设置输入框字符规则和长度限制
        passwordEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = passwordEdit2.getText().toString();
                // Removes every whitespace character, not only at the ends, e.g. "ab c" becomes
                // "abc".
                String stripped = Pattern.compile("\\s").matcher(text).replaceAll("").trim();
                if (!text.equals(stripped)) {
                    passwordEdit2.setText(stripped);
                    passwordEdit2.setSelection(passwordEdit2.length());
                    return;
                }
                // Caps the entry at 18 characters, e.g. 20 typed characters are cut to the first
                // 18 with the cursor at the end; that setText calls the watcher again, which then
                // finds 18 and stops.
                if (s.length() > 18) {
                    passwordEdit2.setText(s.subSequence(0, 18));
                    passwordEdit2.setSelection(18);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same filter as the first new-password field: whitespace is stripped, then the length is
        // capped at 18.
        passwordEdit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = passwordEdit3.getText().toString();
                String stripped = Pattern.compile("\\s").matcher(text).replaceAll("").trim();
                if (!text.equals(stripped)) {
                    passwordEdit3.setText(stripped);
                    passwordEdit3.setSelection(passwordEdit3.length());
                    return;
                }
                if (s.length() > 18) {
                    passwordEdit3.setText(s.subSequence(0, 18));
                    passwordEdit3.setSelection(18);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    protected void initTitle() {
        getTitleBar().setTitle(R.string.talvavan_login_modified_password_text);
    }

    /**
     * 提交修改密码数据
     */
    protected void submitPasswords() {
        // Values are trimmed and passed on with no check here; whether the two new entries match
        // is not tested in this class.
        String oldPassword = passwordEdit1.getText().toString().trim();
        String newPassword1 = passwordEdit2.getText().toString().trim();
        String newPassword2 = passwordEdit3.getText().toString().trim();
        modifyPasswordPresenter.modifyPassword(getActivity(), oldPassword, newPassword1, newPassword2);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            submitPasswords();
        } else if (v == passwordToggle1 || v == passwordToggle2 || v == passwordToggle3) {
            // Any one toggle flips the shared flag and redraws all three fields, so they are never
            // out of step.
            passwordVisible = !passwordVisible;
            LoginUtils.updatePasswordVisibility(passwordEdit1, passwordToggle1, passwordVisible);
            LoginUtils.updatePasswordVisibility(passwordEdit2, passwordToggle2, passwordVisible);
            LoginUtils.updatePasswordVisibility(passwordEdit3, passwordToggle3, passwordVisible);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onViewCreated, so it exists by the time the save button can be tapped.
        modifyPasswordPresenter = new LoginFlow();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        initViews(view);
    }

}
