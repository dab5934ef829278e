/*
 * Shared base for the phone-number pages. onCreate creates the LoginFlow, the delegate and a
 * LoginCallback. onViewCreated binds the views that every subclass layout must contain, loads
 * three parallel area-code arrays and builds the area popup, and clicks route to onConfirm,
 * requestCode or that popup. requestCode fetches a token into tokenX, then asks for the SMS code
 * with this fragment as VerifyCallback: onBitmap shows a picture code and keeps its uuid, and
 * onSkip clears it and starts a cooldown. Subclasses add the layout, the login type and onConfirm,
 * which reads tokenX.
 */
package com.velviria.talvavan.login.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velviria.base.http.HttpCallbackAdapter;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.LoginBaseFragment;
import com.velviria.talvavan.login.delegate.LoginDelegate;
import com.velviria.talvavan.login.delegate.LoginManager;
import com.velviria.talvavan.login.flow.LoginFlow;
import com.velviria.talvavan.login.view.AreaCodeListView;

/**
 * 手机号页面（登录、注册、绑定手机、设置密码）的基类：手机号与区号、短信验证码
 * （先取 tokenX，再请求验证码，服务器要求时先填图片验证码）、提交按钮
 */
public abstract class AuthFragment extends LoginBaseFragment implements View.OnClickListener, LoginFlow.VerifyCallback {

    protected Button submitButton;
    protected EditText phoneEdit;
    protected Button areaCodeButton;
    protected View areaCodeDivider;
    protected View codeLayout;
    protected EditText codeEdit;
    protected Button codeButton;

    /**
     * 图片验证码一栏，服务器要求时显示
     */
    protected View extraCodeView;
    protected EditText extraCodeEdit;
    protected ImageView extraCodeImage;
    /**
     * Tracks the picture-code row: set true by onBitmap and false by onSkip.
     */
    protected boolean showExtraCode;

    protected View rootLayout;
    protected InputMethodManager inputMethodManager;
    /**
     * Filled in onViewCreated; its height sizes the area popup.
     */
    protected Point screenSize = new Point();

    /**
     * 区号，第一个为中国大陆
     */
    protected int[] areaCodes;
    /**
     * areaCodeTexts and areaNames run parallel to areaCodes: one list position indexes all three,
     * so the resources must keep the same length and order.
     */
    protected String[] areaCodeTexts;
    protected String[] areaNames;
    /**
     * Copied into areaCodeIndex by onViewCreated, so a subclass must set it before that runs.
     */
    protected int defaultAreaIndex = 0;

    /**
     * SetPasswordFragment flips this from either toggle and applies it to both of its fields.
     */
    protected boolean passwordVisible;

    protected LoginFlow loginPresenter;
    protected LoginDelegate loginDelegate;
    protected LoginCallback loginCallback;

    /**
     * 最近一次取得的 tokenX（请求验证码和找回密码时用）
     */
    protected String tokenX;

    private int areaCodeIndex;
    private PopupWindow areaCodePopup;
    /**
     * Empty until the server asks for a picture code; it is sent with every verify-code request
     * and reset by onSkip.
     */
    private String captchaUuid = "";
    /**
     * Kept so onDestroyView can cancel a running cooldown.
     */
    private CountDownTimer countDown;

    /***
     * 1 登录，2 注册，3 设置密码，4 绑定手机
     */
    public abstract int getLoginType();

    /***
     * 提交
     */
    public abstract void onConfirm();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so they exist before any view or click needs them.
        loginPresenter = new LoginFlow();
        loginDelegate = LoginManager.getInstance().getDelegate();
        loginCallback = new LoginCallback();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = view;
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        areaCodes = getResources().getIntArray(R.array.talvavan_login_area_codes);
        areaCodeTexts = getResources().getStringArray(R.array.talvavan_login_area_code_texts);
        areaNames = getResources().getStringArray(R.array.talvavan_login_area_names);
        // Reset on every view creation, so a recreated view returns to the default area even if
        // the user had picked another one.
        areaCodeIndex = defaultAreaIndex;

        View phoneLayout = view.findViewById(R.id.talvavan_login_phone_layout);
        // These are looked up inside the phone layout and the rest from the root, so each subclass
        // layout must contain all these ids.
        phoneEdit = (EditText) phoneLayout.findViewById(R.id.talvavan_login_phone_number_et);
        areaCodeButton = (Button) phoneLayout.findViewById(R.id.talvavan_login_phone_number_area_btn);
        areaCodeButton.setText(areaCodeTexts[areaCodeIndex]);
        areaCodeButton.setOnClickListener(this);
        areaCodeDivider = phoneLayout.findViewById(R.id.talvavan_login_phone_number_area_divider);
        codeLayout = view.findViewById(R.id.talvavan_login_code_layout);
        codeEdit = (EditText) view.findViewById(R.id.talvavan_login_code_et);
        codeButton = (Button) view.findViewById(R.id.talvavan_login_code_btn);
        codeButton.setOnClickListener(this);
        extraCodeView = view.findViewById(R.id.talvavan_login_extra_code_layout);
        extraCodeEdit = (EditText) view.findViewById(R.id.talvavan_login_extra_code_et);
        extraCodeImage = (ImageView) view.findViewById(R.id.talvavan_login_extra_code_iv);
        submitButton = (Button) view.findViewById(R.id.talvavan_login_submit_btn);
        submitButton.setOnClickListener(this);

        AreaCodeListView areaList = new AreaCodeListView(getActivity());
        areaList.setItems(areaNames);
        areaList.setItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The new index takes effect at once: isMainland and getLoginAccount read it on
                // their next call.
                areaCodeIndex = position;
                areaCodeButton.setText(areaCodeTexts[position]);
                areaCodePopup.dismiss();
            }
        });
        // The popup is half the screen high, e.g. 960 px on a 1920 px screen; the true argument
        // makes it focusable so it takes touches and the back key.
        areaCodePopup = new PopupWindow(areaList, ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.5f * screenSize.y), true);
        // A background is needed for outside touches to dismiss the popup on older platform
        // versions.
        areaCodePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        areaCodePopup.setOutsideTouchable(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDown != null) {
            // Stops ticks from updating the destroyed button or calling getString after the
            // fragment detaches.
            countDown.cancel();
        }
    }

    protected void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        // Each branch hides the keyboard first; subclasses call super and then check their own
        // views.
        if (v == submitButton) {
            hideKeyboard();
            onConfirm();
        } else if (v == codeButton) {
            hideKeyboard();
            requestCode();
        } else if (v == areaCodeButton) {
            hideKeyboard();
            areaCodePopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /***
     * 是否为中国大陆的手机号
     */
    protected boolean isMainland() {
        return areaCodeIndex == 0;
    }

    protected String getAreaCode() {
        // The resource int as text, e.g. 852 becomes "852".
        return String.valueOf(areaCodes[areaCodeIndex]);
    }

    /***
     * 输入的账号；大陆以外的手机号前加 00 和区号
     */
    protected String getLoginAccount() {
        String number = phoneEdit.getText().toString().trim();
        // E.g. area index 2 with code 852 and "12345678" gives "0085212345678"; at index 0 the
        // trimmed number is returned unchanged.
        return isMainland() ? number : "00" + getAreaCode() + number;
    }

    protected String getEmailAccount() {
        return phoneEdit.getText().toString().trim();
    }

    /***
     * 获取短信验证码：先取 tokenX，再请求验证码（带上已填的图片验证码）
     */
    protected void requestCode() {
        // Inputs are captured now, so edits made while the token request runs don't change what is
        // sent; picCode is empty when no picture code was shown.
        final String account = getLoginAccount();
        final boolean isMainland = isMainland();
        final String picCode = extraCodeEdit.getText().toString().trim();
        loginPresenter.requestToken(getActivity(), account, isMainland, new HttpCallbackAdapter<String>() {
            @Override
            public void onSuccess(String token) {
                tokenX = token;
                // captchaUuid is read when the token arrives, not when the button was tapped, and
                // tokenX is overwritten on every request.
                loginPresenter.requestVerifyCode(getActivity(), token, captchaUuid, account, picCode, isMainland,
                        AuthFragment.this);
            }
        });
    }

    /***
     * 服务器要求图片验证码：显示图片，填好后再点获取验证码
     */
    @Override
    public void onBitmap(Bitmap bitmap, String account, String uuid) {
        // The uuid ties the next request to this picture. The field is cleared and focused so the
        // user types the new code and then taps the code button again.
        captchaUuid = uuid;
        showExtraCode = true;
        extraCodeView.setVisibility(View.VISIBLE);
        extraCodeImage.setImageBitmap(bitmap);
        extraCodeEdit.setText("");
        extraCodeEdit.requestFocus();
    }

    /***
     * 验证码已发出：倒计时后才能再次获取
     */
    @Override
    public void onSkip() {
        // Cleared so the next request doesn't send a stale picture code.
        captchaUuid = "";
        showExtraCode = false;
        extraCodeView.setVisibility(View.GONE);
        codeButton.setEnabled(false);
        // Runs 60 s with 1 s ticks; the seconds shown are truncated, e.g. 59 999 ms left shows 59.
        countDown = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                codeButton.setText(getString(R.string.talvavan_login_code_countdown, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                codeButton.setEnabled(true);
                codeButton.setText(R.string.talvavan_login_get_code);
            }
        }.start();
    }

    /**
     * 登录页的去处：注册、跳过、找回密码，以及是否显示微信、QQ 登录
     */
    public class LoginCallback {

        /**
         * LoginCallback is an inner class, so it reaches the fragment's loginDelegate; both login
         * switches return true whatever the context.
         */
        public boolean isWxLoginEnabled(Context context) {
            return true;
        }

        public boolean isQqLoginEnabled(Context context) {
            return true;
        }

        public void goRegister(Activity activity) {
            loginDelegate.openRegisterPage(activity);
        }

        public void skipLogin(Activity activity) {
        }

        public void goResetPasswordByPhone(Activity activity) {
            loginDelegate.openSetPassword(activity);
        }

        /***
         * 邮箱找回密码：用户中心没有这个接口
         */
        public void goResetPasswordByEmail(Activity activity) {
        }
    }
}
