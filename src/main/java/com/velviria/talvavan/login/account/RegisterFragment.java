/*
 * Registration screen built on AuthFragment. It reuses the parent's account field, area-code
 * button, code field and submit flow, and adds a password field with a visibility toggle, a
 * privacy-consent checkbox and a button to switch to another login page. onViewCreated chooses
 * phone registration when the cached country id is "CN"; otherwise the account is plain text and
 * the area-code and code rows are hidden. onConfirm requires the consent box and then hands
 * account, code and password to loginPresenter.registerAccount.
 */
package com.velviria.talvavan.login.account;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.LoginMessageHelper;
import com.velviria.talvavan.login.flow.CountryCache;
import com.velviria.talvavan.login.flow.LoginUtils;

import oms.mmc.analytics.EventTracker;

/**
 * 注册片段
 * 继承自AuthFragment，为用户提供注册功能
 */
public class RegisterFragment extends AuthFragment implements CompoundButton.OnCheckedChangeListener {
    protected EditText passwordEdit;//密码输入框
    protected ImageView passwordToggle;//密码显隐按钮
    protected CheckBox acceptCheckBox;//用户是否在隐私政策上面打勾
    protected TextView acceptTextView;//用户隐私政策
    protected Button otherAccountButton;//切换其它账号登录按钮
    /**
     * Set once in onViewCreated from the cached country id; submitRegister passes its negation to
     * registerAccount.
     */
    private boolean usePhoneRegister;//为true时账号输入框按电话号码输入并显示区号按钮，为false时按普通文本输入

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_register_frag,container,false);
    }

    /**
     * 初始化注册视图
     * 根据usePhone设置账号输入框的输入类型以及区号按钮的显示
     */
    protected void initRegisterViews(View fragView, boolean usePhone){
        // Uses views from AuthFragment, so it runs only after super.onViewCreated has set them up.
        submitButton.setText(R.string.talvavan_login_login_regist);
        if (usePhone) {
            phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            areaCodeButton.setVisibility(View.VISIBLE);
            areaCodeDivider.setVisibility(View.VISIBLE);
        } else {
            phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            phoneEdit.setHint(R.string.talvavan_login_hint_phone1);
            areaCodeButton.setVisibility(View.GONE);
            areaCodeDivider.setVisibility(View.GONE);
            // In text mode the verification-code row is hidden as well.
            codeLayout.setVisibility(View.GONE);
        }
        passwordEdit = (EditText) fragView.findViewById(R.id.talvavan_login_password_et);
        passwordToggle = (ImageView) fragView.findViewById(R.id.talvavan_login_password_iv);
        passwordToggle.setOnClickListener(this);
        passwordEdit.setHint(R.string.talvavan_login_hint_password_2);
        acceptCheckBox = (CheckBox) fragView.findViewById(R.id.talvavan_login_accept_ck);
        acceptCheckBox.setOnCheckedChangeListener(this);
        acceptTextView = (TextView) fragView.findViewById(R.id.talvavan_login_accept_tv);
        acceptTextView.setOnClickListener(this);
        otherAccountButton = (Button) fragView.findViewById(R.id.talvavan_login_other_account_btn);
        otherAccountButton.setOnClickListener(this);
    }

    protected void setupRegisterTitle() {
        getTitleBar().setTitle(R.string.talvavan_login_login_regist_text);
    }

    @Override
    protected void hideKeyboard() {
        super.hideKeyboard();
        // The parent closes its own inputs; this also closes the keyboard for the password field.
        inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
    }

    protected void submitRegister(){
        String accountData = getLoginAccount();
        // Account, password and code are read at submit time; the code field is read even when its
        // row is hidden.
        String passwordData = passwordEdit.getText().toString().trim();
        String codeData = codeEdit.getText().toString().trim();
        loginPresenter.registerAccount(getActivity(), accountData, codeData, passwordData, isMainland(), !usePhoneRegister);
    }

    @Override
    public void onConfirm() {
        // Registration stops here until the consent box is ticked; the box is read directly, not
        // tracked through onCheckedChanged.
        if(!acceptCheckBox.isChecked()){
            LoginMessageHelper.getInstance().showMessage(getActivity(), R.string.talvavan_privacy_tip_txt);
            return;
        }
        submitRegister();
    }

    public void togglePasswordVisibility() {
        // onClick flips passwordVisible first, so this applies the new state.
        LoginUtils.updatePasswordVisibility(passwordEdit, passwordToggle, passwordVisible);
    }

    @Override
    public int getLoginType() {
        // Identifies this screen to the parent with the value 2.
        return 2;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {
        // The parent handles shared views first; the branches below cover only this screen's own
        // ids.
        super.onClick(v);
        if (v.getId() == R.id.talvavan_login_password_iv) {
            passwordVisible = !passwordVisible;
            togglePasswordVisibility();
        }else if (v.getId() == R.id.talvavan_login_other_account_btn){
            if (loginDelegate != null) {
                // With a delegate, the other login page opens and this screen closes; without one,
                // nothing happens.
                loginDelegate.openFragmentLogin(getActivity());
                getActivity().finish();
            }
        }else if (v.getId() == R.id.talvavan_login_accept_tv){
            if (loginDelegate != null) {
                loginDelegate.openPrivacyPolicy(getActivity());
            }
        }
    }

    /**
     * 判断使用邮箱注册还是手机号注册
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        setupRegisterTitle();
        String countryCode = CountryCache.getCountryId(getActivity());
        // equalsIgnoreCase returns false for null, so a missing country id selects text
        // registration.
        usePhoneRegister = "CN".equalsIgnoreCase(countryCode);
        initRegisterViews(view,usePhoneRegister);
        EventTracker.onEvent(getActivity(), "plug_enter_register");
    }
}
