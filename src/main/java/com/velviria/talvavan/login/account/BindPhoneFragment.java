/*
 * Runs the screen for binding a phone number to the account, or for changing the one already
 * bound, in one of two modes chosen by the "talvavan_login_is_bind" argument. In bind mode the
 * new-number form shows at once. In change mode the user first re-enters the current number, which
 * is checked against LoginManager's stored phone before the new-number form appears. The area-code
 * popup feeds areaIndex and areaCode, and both the old-number check and the bind request read
 * them. submitPhone picks bindAccount or updateAccount by mode, and finishWithPhone ends the
 * activity with the confirmed number.
 */
package com.velviria.talvavan.login.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velviria.base.http.HttpCallbackAdapter;
import com.velviria.base.http.error.HttpError;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.LoginMessageHelper;
import com.velviria.talvavan.login.delegate.LoginManager;
import com.velviria.talvavan.login.http.LoginResponseParser;
import com.velviria.talvavan.login.validation.LoginValidator;
import com.velviria.talvavan.login.view.AreaCodeListView;

/**
 * 绑定手机号
 */
public class BindPhoneFragment extends AuthFragment {

    /**
     * 显示的区号
     */
    protected int areaCode;

    /**
     * 绑定手机的信息输入的容器
     */
    protected LinearLayout bindingContainer;

    /**
     * 原手机号信息输入的容器
     */
    protected LinearLayout oldPhoneContainer;

    /**
     * 原手机号码的输入框布局
     */
    protected View oldPhoneLayout;

    /**
     * 原手机号码的输入框
     */
    protected EditText oldPhoneEdit;

    /**
     * 选择区号的按钮
     */
    protected Button areaCodeButton;

    /**
     * 原手机号的确定按钮
     */
    protected Button oldConfirmButton;

    /**
     * 更换手机
     * true:绑定新手机号
     * false:更换手机号
     */
    protected boolean isBind;

    /**
     * 旧手机号
     */
    protected String oldPhone;


    /**
     * 选中区号的Index
     */
    protected int areaIndex;

    /**
     * Area-code picker, built once in onViewCreated and reused if the view is recreated; it is
     * opened from the bottom of rootLayout by areaCodeButton.
     */
    protected PopupWindow areaPopup;

    /**
     * List inside areaPopup; its item click writes areaIndex and areaCode and closes the popup.
     */
    protected AreaCodeListView areaListView;

    /**
     * 消息提醒帮助类
     */
    protected LoginMessageHelper messageHelper = LoginMessageHelper.getInstance();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_phone_fragment, container, false);
    }

    /**
     * 保存并返回绑定手机的结果
     *
     * @param phone 手机号码
     */
    protected void finishWithPhone(String phone) {
        // The number is persisted before the result is delivered, so the caller finds it saved
        // when it reads the "talvavan_login_phone" extra.
        LoginResponseParser.savePhone(getActivity(), phone);
        Intent data = new Intent();
        data.putExtra("talvavan_login_phone", phone);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * 更新标题
     *
     * @param isBind
     */
    protected void updateTitle(boolean isBind) {
        if (isBind) {
            getTitleBar().setTitle(R.string.talvavan_login_hint_phone_4);
        } else {
            getTitleBar().setTitle(R.string.talvavan_login_hint_phone_5);
        }
    }

    /**
     * Shows the waiting dialog, then sends the typed number and auth code; each callback dismisses
     * the dialog before showing a message, so it never stays up after a reply.
     */
    protected void submitPhone() {
        String phoneNumber = getLoginAccount();
        String authcode = codeEdit.getText().toString().trim();
        if (isBind) {
            loginPresenter.showWaiting(getActivity());
            // Only the bind request carries the selected area code; the update request below sends
            // just the mainland flag.
            loginPresenter.bindAccount(getActivity(), getAreaCode(), isMainland(), phoneNumber,
                    authcode, new HttpCallbackAdapter<String>() {
                        @Override
                        public void onFailure(HttpError err) {
                            loginPresenter.dismissWaiting();
                            messageHelper.showMessage(getActivity(),
                                    R.string.talvavan_login_hint_net_fail);
                        }

                        @Override
                        public void onSuccess(String response) {
                            loginPresenter.dismissWaiting();
                            String result = LoginResponseParser
                                    .parsePhone(response);
                            // A reply that parses to an empty phone counts as a failure, with the
                            // same network message as onFailure, so the activity only finishes on
                            // a non-empty number.
                            if (TextUtils.isEmpty(result)) {
                                messageHelper.showMessage(getActivity(),
                                        R.string.talvavan_login_hint_net_fail);
                            } else {
                                messageHelper
                                        .showMessage(getActivity(),
                                                R.string.talvavan_login_hint_binding_succ);
                                finishWithPhone(result);
                            }
                        }
                    });
        } else {
            loginPresenter.showWaiting(getActivity());
            // Change-number request; it succeeds the same way as binding but shows the
            // change-success message.
            loginPresenter.updateAccount(getActivity(), isMainland(),
                    phoneNumber, authcode, new HttpCallbackAdapter<String>() {
                        @Override
                        public void onFailure(HttpError err) {
                            loginPresenter.dismissWaiting();
                            messageHelper.showMessage(getActivity(),
                                    R.string.talvavan_login_hint_net_fail);
                        }

                        @Override
                        public void onSuccess(String response) {
                            loginPresenter.dismissWaiting();
                            String result = LoginResponseParser
                                    .parsePhone(response);
                            if (TextUtils.isEmpty(result)) {
                                messageHelper.showMessage(getActivity(),
                                        R.string.talvavan_login_hint_net_fail);
                            } else {
                                messageHelper
                                        .showMessage(getActivity(),
                                                R.string.talvavan_login_hint_change_succ);
                                finishWithPhone(result);
                            }
                        }
                    });
        }
    }

    /**
     * Also hides the keyboard through oldPhoneEdit's window token, because in change mode the
     * focus may be in the old-number field rather than the parent's fields.
     */
    @Override
    protected void hideKeyboard() {
        super.hideKeyboard();
        inputMethodManager.hideSoftInputFromWindow(oldPhoneEdit.getWindowToken(), 0);
    }

    @Override
    public void onConfirm() {
        submitPhone();
    }

    @Override
    public int getLoginType() {
        return 4;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Hides the keyboard first so the bottom-anchored popup is not covered by it.
        if (v == areaCodeButton) {
            hideKeyboard();
            areaPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
        } else if (v == oldConfirmButton) {
            hideKeyboard();
            // Index 0 of the area list is treated as mainland; every other area needs the
            // international form.
            boolean isAreaChina = areaIndex == 0;
            String phoneNumber = oldPhoneEdit.getText().toString().trim();
            if (!isAreaChina) {
                // Builds the form that is compared with oldPhone, e.g. areaCode 852 and input
                // 91234567 give "0085291234567"; mainland numbers stay as typed.
                phoneNumber = "00" + areaCode + phoneNumber;
            }
            // Returns when the validator rejects the format; it is given the mainland flag so it
            // can apply the matching rule.
            if (!LoginValidator.checkPhoneFormat(getActivity(), areaIndex == 0, phoneNumber)) {
                return;
            }
            // The stored phone must match exactly, prefix included, before the new-number form
            // replaces the old-number form.
            if (phoneNumber.equals(oldPhone)) {
                oldPhoneContainer.setVisibility(View.GONE);
                bindingContainer.setVisibility(View.VISIBLE);
            } else {
                LoginMessageHelper.getInstance().showMessage(getActivity(), "输入的原手机号码不对");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read first because the title, the visible container, the tip and the submit label all
        // depend on it; a missing key reads as false, which selects change mode.
        isBind = getArguments().getBoolean("talvavan_login_is_bind");
        updateTitle(isBind);
        oldPhoneContainer = (LinearLayout) view.findViewById(R.id.talvavan_login_binding_old_container);
        bindingContainer = (LinearLayout) view.findViewById(R.id.talvavan_login_binding_container);
        TextView bindingPhoneTipTv = (TextView) view.findViewById(R.id.talvavan_login_binding_phone_tip_tv);
        phoneEdit.setHint(R.string.talvavan_login_hint_phone_8);
        // Current bound number; it fills the tip text in change mode and is the value the
        // old-number check must match.
        oldPhone = LoginManager.getInstance().getPhone();
        if (isBind) {
            bindingContainer.setVisibility(View.VISIBLE);
            oldPhoneContainer.setVisibility(View.GONE);
            bindingPhoneTipTv.setText(R.string.talvavan_login_hint_phone_10);
        } else {
            bindingContainer.setVisibility(View.GONE);
            oldPhoneContainer.setVisibility(View.VISIBLE);
            bindingPhoneTipTv.setText(getString(R.string.talvavan_login_hint_phone_11, oldPhone));
        }
        submitButton.setText(isBind ? R.string.talvavan_login_hint_phone_6 : R.string.talvavan_login_hint_phone_7);

        oldPhoneLayout = view.findViewById(R.id.talvavan_login_phone_old_layout);
        oldPhoneEdit = (EditText) oldPhoneLayout.findViewById(R.id.talvavan_login_phone_number_et);
        oldPhoneEdit.setHint(R.string.talvavan_login_hint_phone);
        areaCodeButton = (Button) oldPhoneLayout.findViewById(R.id.talvavan_login_phone_number_area_btn);
        areaCodeButton.setOnClickListener(this);
        oldConfirmButton = (Button) oldPhoneContainer.findViewById(R.id.talvavan_login_old_confirm_btn);
        oldConfirmButton.setOnClickListener(this);
        oldConfirmButton.setText(R.string.oms_mmc_confirm);

        // Created only when absent, so a recreated view reuses the same popup and list.
        if (areaPopup == null) {
            areaPopup = new PopupWindow();
            areaPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            // Half the screen height, e.g. 1920 px tall gives a 960 px popup.
            areaPopup.setHeight((int) (0.5f * screenSize.y));
            areaPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Focusable and outside-touchable so a tap outside or the back key dismisses it.
            areaPopup.setFocusable(true);
            areaPopup.setOutsideTouchable(true);
        }

        if (areaListView == null) {
            areaListView = new AreaCodeListView(getActivity());
        }

        // Index is reset to the mainland entry while areaCode is taken from the parent's default
        // index, until the user picks an area.
        areaIndex = 0;
        areaCode = areaCodes[defaultAreaIndex];
        // The listener is set again on every view creation so it refers to the current
        // areaCodeButton.
        areaListView.setItemClick(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                areaIndex = position;
                areaCode = areaCodes[areaIndex];
                areaCodeButton.setText(areaCodeTexts[areaIndex]);
                areaPopup.dismiss();
            }
        });
        areaListView.setItems(areaNames);
        // The same list view is attached as content each time, after its items are refreshed.
        areaPopup.setContentView(areaListView);

    }
}
