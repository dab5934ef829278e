/*
 * Runs the main login screen, which switches between a one-tap mode (phone plus verification code)
 * and a password mode (phone, email or username plus password), with WeChat and QQ login as
 * further options. The tab layout reports mode changes through onDirectLoginChanged, and
 * refreshLoginMode then rebuilds the visible fields. On start, a country id, cached for two hours
 * or fetched from the network, forces password mode when it is not "CN". An online flag read
 * before the views are set up can hide the register action and the forgot-password button.
 * Submission and third-party results both go through loginPresenter.
 */
package com.velviria.talvavan.login.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.error.HttpError;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.flow.CountryCache;
import com.velviria.talvavan.login.flow.LoginFlow;
import com.velviria.talvavan.login.flow.LoginUtils;
import com.velviria.talvavan.login.flow.ThirdLoginHelper;
import com.velviria.talvavan.login.http.CountryApi;
import com.velviria.talvavan.login.http.ThirdUserInFo;
import com.velviria.talvavan.login.view.LogintabLayout;

import org.json.JSONObject;

import oms.mmc.analytics.EventTracker;
import oms.mmc.util.OnlineConfig;

/**
 * 登录界面
 */
public class LoginFragment extends AuthFragment implements ThirdLoginHelper.ThirdLoginCallback, LogintabLayout.WayChangeListener {

    /**
     * 应用图标
     */
    protected ImageView appIconView;

    /**
     * 登录方式切换
     */
    protected LogintabLayout loginTabLayout;

    /**
     * 密码输入框的布局
     */
    protected View passwordLayout;

    /**
     * 密码输入框
     */
    protected EditText passwordEdit;

    /**
     * 明文或密文的切换按钮
     */
    protected ImageView passwordToggleView;

    /**
     * 忘记密码按钮
     */
    protected Button forgotPasswordButton;

    /**
     * 其他登录方式的分隔线
     */
    protected FrameLayout otherLoginLine;

    /**
     * 微信登录按钮
     */
    protected LinearLayout wxLoginButton;

    /**
     * QQ登录按钮
     */
    protected LinearLayout qqLoginButton;

    /**
     * 是否使用直接登录
     */
    protected boolean directLogin = false;

    /**
     * Tag for the login-way analytics event: "QQ" for QQ login and empty for WeChat.
     */
    private String loginWay = "";

    /**
     * 第三方登录 QQ、WX
     */
    protected ThirdLoginHelper thirdLoginPresenter;
    /**
     * Set from the "login_hide_button" online value before initTitleBar and initViews run, since
     * both read it.
     */
    private boolean hideLoginButton = false;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_login_frag, container, false);
    }

    /**
     * 根据国家编号切换登录方式
     *
     * @param countryId
     */
    private void onCountryIdLoaded(String countryId) {
        // "CN" in any letter case keeps the current mode; any other value, including null, moves
        // to password login.
        if (!"CN".equalsIgnoreCase(countryId)) {
            onDirectLoginChanged(false);
            loginTabLayout.switchToPasswordLogin();
        }
    }

    /**
     * 加载国家编号
     */
    private void loadCountryId() {
        // 30 * 60 * 1000 * 4 = 7,200,000 ms, so a value saved within the last two hours is used
        // without a request.
        if (System.currentTimeMillis() - CountryCache.getSaveTime(getActivity()) < 30 * 60 * 1000 * 4) {  // 在2小时之内则不再请求网络
            onCountryIdLoaded(CountryCache.getCountryId(getActivity()));
            return;
        }
        // The dialog cannot be cancelled, so the screen is blocked until the request returns.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle("");
        dialog.setCancelable(false);
        dialog.show();
        CountryApi.requestCountry(getActivity(), new HttpCallback<String>() {
            @Override
            public void onFailure(HttpError error) {
                // When the activity is no longer valid the callback returns without touching the
                // dialog or views.
                if (LoginFlow.isContextInvalid(getActivity())) {
                    return;
                }
                dialog.dismiss();
            }

            @Override
            public void onSuccess(String response) {
                if (LoginFlow.isContextInvalid(getActivity())) {
                    return;
                }
                dialog.dismiss();
                // The mode switch happens before the cache write; if the reply lacks "country_id"
                // or is not JSON, nothing is saved and the current mode stays.
                try {
                    String countryId = new JSONObject(response).getString("country_id");
                    onCountryIdLoaded(countryId);
                    CountryCache.save(getActivity(), countryId, System.currentTimeMillis());
                } catch (Exception e) {
                    //no op
                }
            }
        });
    }


    /**
     * Binds the views, sets third-party button visibility, starts in one-tap mode, loads the app
     * icon, applies the hide flag, then loads the country id, which may switch to password mode.
     */
    protected void initViews(View rootView) {
        submitButton.setText(R.string.talvavan_login_login_text);
        appIconView = (ImageView) rootView.findViewById(R.id.talvavan_login_app_icon_iv);
        loginTabLayout = (LogintabLayout) rootView.findViewById(R.id.talvavan_login_tab);
        loginTabLayout.setWayChange(this);
        passwordLayout = rootView.findViewById(R.id.talvavan_login_password_layout);
        passwordEdit = (EditText) rootView.findViewById(R.id.talvavan_login_password_et);
        passwordToggleView = (ImageView) rootView.findViewById(R.id.talvavan_login_password_iv);
        passwordToggleView.setOnClickListener(this);
        forgotPasswordButton = (Button) rootView.findViewById(R.id.talvavan_login_forgot_btn);
        forgotPasswordButton.setOnClickListener(this);
        otherLoginLine = (FrameLayout) rootView.findViewById(R.id.talvavan_login_other_line);
        wxLoginButton = (LinearLayout) rootView.findViewById(R.id.talvavan_login_other_wx_btn);
        wxLoginButton.setOnClickListener(this);
        qqLoginButton = (LinearLayout) rootView.findViewById(R.id.talvavan_login_other_qq_btn);
        qqLoginButton.setOnClickListener(this);

        // Without a login callback, both third-party buttons stay visible; when both are disabled,
        // the separator line is hidden too.
        if (loginCallback != null) {
            boolean isShowWx = loginCallback.isWxLoginEnabled(getActivity());
            boolean isShowQq = loginCallback.isQqLoginEnabled(getActivity());
            if (!isShowWx && !isShowQq) {
                otherLoginLine.setVisibility(View.GONE);
                wxLoginButton.setVisibility(View.GONE);
                qqLoginButton.setVisibility(View.GONE);
            } else {
                if (!isShowWx) {
                    wxLoginButton.setVisibility(View.GONE);
                }
                if (!isShowQq) {
                    qqLoginButton.setVisibility(View.GONE);
                }
            }
        }

        // One-tap mode is set on the tab layout as well as here, so the tabs and the fields agree
        // from the start.
        directLogin = true;
        //先设置为true，默认显示一键登录方式
        loginTabLayout.setDirectLogin(directLogin);
        // 显示密码登录或验证码登录等
        refreshLoginMode();

        PackageManager pm = getActivity().getPackageManager();
        // Returning here skips the icon, the hide-button handling and the country lookup below.
        if (pm == null) {
            appIconView.setVisibility(View.GONE);
            return;
        }
        try {
            Drawable icon = pm.getApplicationIcon(getActivity().getPackageName());
            appIconView.setImageDrawable(icon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With the flag on, password login is forced and the forgot-password entry is hidden.
        if (hideLoginButton) {
            forgotPasswordButton.setVisibility(View.GONE);
            loginTabLayout.switchToPasswordLogin();
        }

        loadCountryId();
    }


    @Override
    public void onComplete(ThirdUserInFo userInfo) {
        // A null result only closes the waiting dialog opened by loginWithWechat or loginWithQq.
        if (userInfo == null) {
            loginPresenter.dismissWaiting();
            return;
        }
        // The analytics events are sent before the login request, whatever its outcome.
        EventTracker.onEvent(getActivity(), "plug_login_way", loginWay);
        EventTracker.onEvent(getActivity(), "plug_login_success");
        loginPresenter.thirdPartyLogin(getActivity(), userInfo);
    }


    @Override
    public void onDirectLoginChanged(boolean directLogin) {
        this.directLogin = directLogin;
        refreshLoginMode();
    }


    /**
     * When hideLoginButton is set, the register action gets empty text and its click does nothing;
     * skip always calls the callback if present and finishes the activity.
     */
    protected void initTitleBar() {
        getTitleBar().setActions(hideLoginButton ? "" : getString(R.string.talvavan_login_login_regist_text),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!hideLoginButton) {
                            if (loginCallback != null) {
                                loginCallback.goRegister(getActivity());
                            }
                            getActivity().finish();
                        }
                    }
                },
                getString(R.string.talvavan_login_login_skip_text2),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loginCallback != null) {
                            loginCallback.skipLogin(getActivity());
                        }
                        getActivity().finish();
                    }
                }
        );
    }

    @Override
    protected void hideKeyboard() {
        super.hideKeyboard();
        inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
    }

    /**
     * Rebuilds the input fields for the current mode and clears the secret field of that mode, so
     * a code never carries over into a password or back.
     */
    protected void refreshLoginMode() {
        EditText currentEdit;
        if (!directLogin) {
            // Plain text input in password mode because the account may be an email or username,
            // not just digits.
            phoneEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            phoneEdit.setHint(R.string.talvavan_login_hint_phone2);
            extraCodeView.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
            passwordEdit.setHint(R.string.talvavan_login_hint_password_1);
            currentEdit = passwordEdit;
        } else {
            phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            phoneEdit.setHint(R.string.talvavan_login_hint_phone);
            // The extra code view is shown only in one-tap mode, and only when the parent's
            // showExtraCode is set.
            if (showExtraCode) {
                extraCodeView.setVisibility(View.VISIBLE);
            } else {
                extraCodeView.setVisibility(View.GONE);
            }
            passwordLayout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
            codeEdit.setHint(R.string.talvavan_login_hint_quick_number);
            currentEdit = codeEdit;
        }
        currentEdit.setText("");
        refreshPasswordVisibility();
    }

    @Override
    public void onConfirm() {
        submitLogin();
    }


    @Override
    public int getLoginType() {
        return 1;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The forgot-password branch matches by view id while the others compare references.
        if (v == passwordToggleView) {
            passwordVisible = !passwordVisible;
            refreshPasswordVisibility();
        } else if (v.getId() == R.id.talvavan_login_forgot_btn) {
            hideKeyboard();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.talvavan_login_login_tip_title);
            builder.setItems(getResources().getStringArray(R.array.talvavan_forgot_pass_array),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Item 0 opens reset by phone; any other item opens reset by email.
                            if (which == 0) {
                                if (loginCallback != null) {
                                    loginCallback.goResetPasswordByPhone(getActivity());
                                }
                            } else {
                                if (loginCallback != null) {
                                    loginCallback.goResetPasswordByEmail(getActivity());
                                }
                            }
                        }
                    });
            builder.show();
        } else if (v == wxLoginButton) {
            loginWithWechat();
        } else if (v == qqLoginButton) {
            loginWithQq();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The default "false" applies when no online value is set; only the exact string "true"
        // turns hiding on.
        String extra = OnlineConfig.getInstance().getValue(getActivity(), "login_hide_button", "false");
        if ("true".equals(extra)) {
            hideLoginButton = true;
        }

        initTitleBar();
        thirdLoginPresenter = new ThirdLoginHelper();
        initViews(view);
    }

    /**
     * WeChat login leaves the analytics tag empty; the waiting dialog is shown before the helper
     * starts, and onComplete either hands off or dismisses it.
     */
    protected void loginWithWechat() {
        loginWay = "";
        loginPresenter.showWaiting(getActivity());
        thirdLoginPresenter.login(getActivity(), this);
    }

    protected void loginWithQq() {
        loginWay = "QQ";
        loginPresenter.showWaiting(getActivity());
        thirdLoginPresenter.loginWithQQ(getActivity(), this);
    }


    protected void submitLogin() {
        String password;
        String phoneOrEmail;
        // In one-tap mode the verification code is sent in the password slot, and the directLogin
        // flag tells the presenter which one it is.
        if (!directLogin) {
            password = passwordEdit.getText().toString().trim();
            phoneOrEmail = getLoginAccount();
            // 账号像邮箱时取邮箱账号
            if (phoneOrEmail.contains("@") && phoneOrEmail.contains(".")) {
                phoneOrEmail = getEmailAccount();
            }
        } else {
            password = codeEdit.getText().toString().trim();
            phoneOrEmail = getLoginAccount();
        }

        loginPresenter.loginByPhoneOrUsername(getActivity(), phoneOrEmail, password, isMainland(), directLogin);
    }

    /**
     * Applies the shared passwordVisible flag to the password field and its toggle icon.
     */
    public void refreshPasswordVisibility() {
        LoginUtils.updatePasswordVisibility(passwordEdit, passwordToggleView, passwordVisible);
    }
}
