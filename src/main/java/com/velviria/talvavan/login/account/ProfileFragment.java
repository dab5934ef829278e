/*
 * Shows and edits the signed-in user's profile: avatar, nickname, birthday, gender, work status,
 * marital status, phone and password rows. onViewCreated reads a save-mode flag from the
 * arguments, builds the rows, shows the user cached by LoginManager (keeping a clone as a
 * snapshot) and asks LoginFlow for fresh data. Every fetch and save passes this fragment as the
 * UserInfoCallback, and onUserInfo renders the shared userInfo field. Dialogs, the date popup and
 * the avatar helper change userInfo and then call saveUserInfo. In save mode, leaving goes through
 * finishIfComplete, and broadcasts announce phone and profile changes.
 */
package com.velviria.talvavan.login.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.base.http.HttpCallback;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.LoginBaseFragment;
import com.velviria.talvavan.login.base.LoginMessageHelper;
import com.velviria.talvavan.login.base.LoginTitleBar;
import com.velviria.talvavan.login.delegate.LoginDelegate;
import com.velviria.talvavan.login.delegate.LoginManager;
import com.velviria.talvavan.login.flow.LoginFlow;
import com.velviria.talvavan.login.flow.LoginUtils;
import com.velviria.talvavan.login.flow.ProfileImageHelper;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.http.LoginResponseParser;
import com.velviria.talvavan.login.view.NickNameDialogView;
import com.mob.tools.gui.AsyncImageView;

import java.io.File;
import java.util.Calendar;

import oms.mmc.analytics.EventTracker;
import oms.mmc.util.UiUtils;
import oms.mmc.widget.DateTimePickerView;
import oms.mmc.widget.DateTimePopup;

/**
 * 我的资料片段（继承自LoginBaseFragment）
 * 负责用户资料界面，包括头像、昵称、生日、性别、工作状态、婚姻状态、手机号、密码等
 * 实现多种接口以支持图像处理、日期选择、资料回调等
 */
public class ProfileFragment extends LoginBaseFragment implements View.OnClickListener, ProfileImageHelper.ProfileImageListener, LoginFlow.UserInfoCallback, DateTimePickerView.OnDateSetListener {
    /**
     * Cloned from the cached user in onViewCreated before any edit; onDestroy compares it with
     * userInfo through equals to decide whether to send the type 4 broadcast. It stays null when
     * there was no cached user or cloning failed, and then no comparison happens.
     */
    protected TalvavanUserInFo originalUserInfo;//原始用户信息（用于比较）
    protected LoginDelegate loginNavigator;//登录导航器（用于跳转其他界面）
    /**
     * Read from the "talvavan_login_save_mode" argument in onViewCreated. It switches the title,
     * the quit button label, the red stars on empty required rows, the back behaviour and whether
     * a cached user is fetched again.
     */
    protected boolean isSaveMode;//是否为保存模式（true表示正在保存资料，false表示只是查看）
    /**
     * Null until the first onUserInfo call; onClick ignores every click while it is null. Edit
     * handlers change this object in place before saving it.
     */
    protected TalvavanUserInFo userInfo;//当前用户信息
    protected TextView nickNameView;//昵称TextView
    protected TextView nickTitleView;//昵称标题TextView
    protected TextView birthdayView;//生日TextView
    protected TextView birthdayTitleView;//生日标题TextView
    protected TextView sexView;//性别TextView
    protected TextView sexTitleView;//性别标题TextView
    protected TextView workView;//工作信息TextView
    protected TextView workTitleView;//工作信息标题TextView
    protected TextView marryView;//婚姻状态TextView
    protected TextView marryTitleView;//婚姻状态标题TextView
    protected TextView phoneView;//手机号TextView
    protected TextView phoneTitleView;//手机号标题TextView
    protected TextView passwordView;//密码TextView
    protected TextView passwordTitleView;//密码标题TextView
    protected LinearLayout iconLayout;//头像布局
    protected AsyncImageView iconView;//头像图片
    protected View nickNameLayout;//昵称布局
    protected View birthdayLayout;//生日布局
    protected View sexLayout;//性别布局
    protected View workLayout;//工作信息布局
    protected View marryLayout;//婚姻状态布局
    protected View phoneLayout;//手机号布局
    protected View passwordLayout;//密码布局
    protected Button quitButton;//退出按钮
    protected ProfileImageHelper imageHelper;//头像图片处理工具类
    protected DateTimePopup popupWindow;//日期选择弹出窗口
    protected LoginFlow profileDataManager;//资料数据管理类
    /**
     * Suffix appended after the formatted "yyyy-MM-dd HH" birthday.
     */
    protected String hourText;//小时文本（用于生日显示）
    /**
     * onUserInfo runs after every fetch and every save, so this flag limits the type 3 phone
     * broadcast to once per fragment instance.
     */
    private boolean sentPhoneBroadcast = false;//是否已发送手机号广播标志位

    /**
     * 发送类型为4的广播，通知其他模块
     */
    private void broadcastUserInfoChanged() {
        // Type 4 announcement, sent from finishIfComplete in save mode and from onDestroy when the
        // profile changed. Unlike broadcastPhoneUpdate, no target package is set on this intent.
        Intent intent = new Intent();
        intent.setAction("mmc.talvavan.login.action");
        intent.putExtra("talvavan_login_pkg", this.getActivity().getPackageName());
        intent.putExtra("talvavan_login_type", 4);
        this.getActivity().sendBroadcast(intent);
    }

    //创建带有红色附加文本的SpannableStringBuilder
    public SpannableStringBuilder buildHighlightedText(int resId, String highlightedText) {
        String baseText = this.getString(resId);
        SpannableStringBuilder builder = new SpannableStringBuilder(baseText);
        builder.append(highlightedText);
        // Only the appended part is coloured: with an 8-character base and "*", the length is 9,
        // so the span covers 8 to 9 and only the star turns red.
        int start = builder.length() - highlightedText.length();
        int end = builder.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        builder.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
    //创建并返回视图
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_profile_frag, container, false);
    }
    //初始化资料填写界面的各个UI元素，设置点击事件监听器，并根据isSaveMode变量确定退出按钮的文本。
    protected void initViews(View fragView) {
        // Must run after isSaveMode is set, since the quit button label below depends on it.
        hourText = this.getString(R.string.oms_mmc_hour);
        // iconLayout是包含iconView的外部容器
        iconLayout = (LinearLayout) fragView.findViewById(R.id.talvavan_profile_icon_layout);
        iconLayout.setOnClickListener(this);//点击事件监听器
        // iconView是用户头像图片的显示view
        iconView = (AsyncImageView) fragView.findViewById(R.id.talvavan_profile_icon_iv);
        // Passes 20dp, converted to pixels for this screen, to setRound.
        iconView.setRound(UiUtils.dipToPx(getActivity(), 20.0F));
        nickNameLayout = fragView.findViewById(R.id.talvavan_profile_nick_name_layout);
        nickNameLayout.setOnClickListener(this);
        nickTitleView = (TextView) fragView.findViewById(R.id.talvavan_profile_nick_title_tv);
        nickTitleView.setText(R.string.talvavan_profile_avatar_text2);
        nickNameView = (TextView) fragView.findViewById(R.id.talvavan_profile_nick_name_tv);

        birthdayLayout = fragView.findViewById(R.id.talvavan_profile_birthday_layout);
        birthdayLayout.setOnClickListener(this);
        // Each row layout reuses the same left-title and right-content ids, so those views are
        // looked up inside the row, not in fragView.
        birthdayTitleView = (TextView) birthdayLayout.findViewById(R.id.talvavan_profile_left_title_tv);
        birthdayTitleView.setText(R.string.talvavan_profile_avatar_text3);
        birthdayView = (TextView) birthdayLayout.findViewById(R.id.talvavan_profile_right_content_tv);

        sexLayout = fragView.findViewById(R.id.talvavan_profile_sex_layout);
        sexLayout.setOnClickListener(this);
        sexTitleView = (TextView) sexLayout.findViewById(R.id.talvavan_profile_left_title_tv);
        sexTitleView.setText(R.string.talvavan_profile_avatar_text4);
        sexView = (TextView) sexLayout.findViewById(R.id.talvavan_profile_right_content_tv);
        workLayout = fragView.findViewById(R.id.talvavan_profile_work_layout);
        workLayout.setOnClickListener(this);
        workTitleView = (TextView) workLayout.findViewById(R.id.talvavan_profile_left_title_tv);
        workTitleView.setText(R.string.talvavan_profile_avatar_text5);
        workView = (TextView) workLayout.findViewById(R.id.talvavan_profile_right_content_tv);
        marryLayout = fragView.findViewById(R.id.talvavan_profile_marry_layout);
        marryLayout.setOnClickListener(this);
        marryTitleView = (TextView) marryLayout.findViewById(R.id.talvavan_profile_left_title_tv);
        marryTitleView.setText(R.string.talvavan_profile_avatar_text6);
        marryView = (TextView) marryLayout.findViewById(R.id.talvavan_profile_right_content_tv);
        phoneLayout = fragView.findViewById(R.id.talvavan_profile_phone_layout);
        phoneLayout.setOnClickListener(this);
        phoneTitleView = (TextView) phoneLayout.findViewById(R.id.talvavan_profile_left_title_tv);
        phoneTitleView.setText(R.string.talvavan_profile_avatar_text7);
        phoneView = (TextView) phoneLayout.findViewById(R.id.talvavan_profile_right_content_tv);
        // Starts with the phone hint; onUserInfo replaces it with the masked number when the user
        // has a phone.
        phoneView.setText(R.string.talvavan_login_hint_phone_9);

        passwordLayout = fragView.findViewById(R.id.talvavan_profile_password_layout);
        passwordLayout.setOnClickListener(this);
        passwordTitleView = (TextView) passwordLayout.findViewById(R.id.talvavan_profile_left_title_tv);
        passwordTitleView.setText(R.string.talvavan_profile_avatar_text8);
        passwordView = (TextView) passwordLayout.findViewById(R.id.talvavan_profile_right_content_tv);
        passwordView.setText("");
        quitButton = (Button) fragView.findViewById(R.id.talvavan_profile_quit_btn);
        quitButton.setOnClickListener(this);

        // The same button saves in save mode (via finishIfComplete) and logs out otherwise; see
        // onClick.
        if (isSaveMode) {
            quitButton.setText(R.string.talvavan_login_login_save);
        } else {
            quitButton.setText(R.string.talvavan_login_login_quit_text);
        }
        // This fragment is the date listener, so the picked date arrives in onDateSet.
        popupWindow = new DateTimePopup(getActivity(), this);
    }
    //接受用户信息回调
    @Override
    public void onUserInfo(TalvavanUserInFo userInfo) {//更新UI来展示用户信息，包括头像、手机号和性别等信息
        // A null result leaves the screen as it was.
        if (userInfo == null) {
            return;
        }

        this.userInfo = userInfo;

        // The phone is announced only in save mode, and only on the first non-null result.
        if (isSaveMode && !sentPhoneBroadcast) {
            broadcastPhoneUpdate();
            sentPhoneBroadcast = true;
        }
        //展示头像
        String avaterUrl = userInfo.getAvatar();
        // With an empty URL the view keeps its current image; the same drawable serves as both
        // placeholder arguments.
        if (!TextUtils.isEmpty(avaterUrl)) {
            iconView.execute(avaterUrl, R.drawable.talvavan_login_user_img, R.drawable.talvavan_login_user_img);
        }
        //展示昵称
        if (!TextUtils.isEmpty(userInfo.getNickName())) {
            nickNameView.setText(userInfo.getNickName());
        } else {
            // In save mode an empty required field gets a title with a red star appended.
            if (isSaveMode) {
                nickTitleView.setText(buildHighlightedText(R.string.talvavan_profile_avatar_text2, "*"));
            }
            nickNameView.setText("");
        }
        //展示手机号
        String phone = userInfo.getPhone();
        if (!LoginUtils.isPhoneEmpty(phone)) {
            // Keeps the first 3 and last 4 digits: "13812345678" becomes "138XXXX5678".
            phone = phone.substring(0, 3) + "XXXX" + phone.substring(phone.length() - 4);
            phoneView.setText(phone);
        } else {
            int tipColor = getResources().getColor(R.color.talvavan_login_profile_content_color);
            phoneView.setTextColor(tipColor);
            phoneView.setText(R.string.talvavan_login_hint_phone_9);
        }
        //展示生日
        long birthday = userInfo.getBirthday();
        // The birthday is stored in seconds, as onDateSet writes it, and 0 means unset. A set
        // value renders like "1990-05-01 08" followed by hourText.
        String birthdayText = LoginUtils.formatBirthday(birthday, userInfo.getTimezone(), "yyyy-MM-dd HH");
        if (birthday != 0) {
            birthdayText += hourText;
            birthdayView.setText(birthdayText);
        } else {
            if (isSaveMode) {
                birthdayTitleView.setText(buildHighlightedText(R.string.talvavan_profile_avatar_text3, "*"));
            }
            birthdayView.setText("");
        }
        //展示性别
        int sex = userInfo.getGender();
        // Gender 2 means unset; other values index the sex array directly.
        if (sex != 2) {
            String[] sexStr = getResources().getStringArray(R.array.talvavan_login_sex_array);
            sexView.setText(sexStr[sex]);
        } else {
            if (isSaveMode) {
                sexTitleView.setText(buildHighlightedText(R.string.talvavan_profile_avatar_text4, "*"));
            }
            sexView.setText("");
        }
        //展示工作信息
        int work = userInfo.getWorkStatus();
        // Work status 0 means unset and set values are one-based, so status 3 shows workStr[2].
        if (work != 0) {
            String[] workStr = getResources().getStringArray(R.array.talvavan_login_work_array);
            workView.setText(workStr[work - 1]);
        } else {
            workView.setText("");
        }
        //展示婚姻状态信息
        int marry = userInfo.getMarried();
        // Marital status 3 means unset; 0 to 2 index the array directly.
        if (marry != 3) {
            String[] marryStr = getResources().getStringArray(R.array.talvavan_login_marry_array);
            marryView.setText(marryStr[marry]);
        } else {
            marryView.setText("");
        }
        // Password state 0 hides the password row; nothing here shows it again.
        if (userInfo.getPasswordState() == 0) {
            passwordLayout.setVisibility(View.GONE);
        }

    }
    //上传头像
    @Override
    public void uploadAvatar(final String imagePath) {
        // The flag stays true without a user or phone; with a phone it is true only when the
        // number starts with "00". Its negation goes to uploadAvatar.
        boolean isHangTaiArea = true;
        if (userInfo != null) {
            String phonePrefix = userInfo.getPhone();
            if (!LoginUtils.isPhoneEmpty(phonePrefix)) {
                isHangTaiArea = phonePrefix.startsWith("00");
            }
        }
        //显示等待对话框
        profileDataManager.showWaiting(this.getActivity());
        profileDataManager.uploadAvatar(this.getActivity(), !isHangTaiArea, new File(imagePath), new HttpCallback<String>() {
            @Override
            public void onResult(String avatarFile) {
                //关闭等待对话框
                profileDataManager.dismissWaiting();
                // A non-empty result is the new avatar value; it is stored in userInfo and
                // persisted. The view then shows the local file just uploaded instead of loading
                // the returned value.
                if (!TextUtils.isEmpty(avatarFile)) {
                    userInfo.setAvatar(avatarFile);
                    LoginResponseParser.saveAvatar(getActivity(), avatarFile);
                    // 加载新头像
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    if (bitmap != null) {
                        iconView.setBitmap(bitmap);
                    }
                } else {
                    // An empty result is reported as a network failure and the old avatar stays.
                    LoginMessageHelper.getInstance().showMessage(getActivity(), R.string.talvavan_login_hint_net_fail);
                }

            }
        });
    }
    //处理日期选择回调
    @Override
    public void onDateSet(DateTimePickerView tag, int r, int year, int month, int day, int timeOfDay, String timeTag) {
        Calendar calendar = Calendar.getInstance();
        // The picker's month is one-based and Calendar's is zero-based, hence month - 1; minutes
        // are set to 0.
        calendar.set(year, month - 1, day, timeOfDay, 0);
        long timeInMills = calendar.getTimeInMillis();
        // Milliseconds become seconds, the unit onUserInfo formats.
        long second = timeInMills / 1000;
        userInfo.setBirthday(second);
        // The current timezone is stored with the birthday so formatBirthday can render it; the
        // change is saved at once.
        userInfo.setTimezone(LoginUtils.getTimezone());
        saveUserInfo();
    }
    //设置标题
    protected void setupTitleBar(boolean saveMode) {
        if (saveMode) {
            getTitleBar().setTitle(R.string.talvavan_login_login_write_profile);
        } else {
            getTitleBar().setTitle(R.string.talvavan_login_login_user_profile);
        }
        getTitleBar().getLeftBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In save mode, back goes through the completeness check instead of closing
                // directly.
                if (isSaveMode) {
                    finishIfComplete();
                } else {
                    getActivity().finish();
                }
            }
        });
    }
    //展示选择对话框
    protected void showSelectionDialog(String[] options, final int type) {
        // Type 0 is gender, 1 is work status and 2 is marital status, as onClick passes them. The
        // stored value becomes the preselected index: unset values (gender 2, work 0, married 3)
        // preselect item 0, work status 4 preselects item 3, and out-of-range indexes are clamped
        // to 2, 0 and 3.
        int currentIndex = 0;
        //把用户原本的选择情况和序号对应
        switch (type) {
            case 0:
                if (userInfo.getGender() == 2) {
                    currentIndex = 0;
                } else {
                    currentIndex = userInfo.getGender();
                }
                if (currentIndex > 2 || currentIndex < 0) {
                    currentIndex = 2;
                }
                break;
            case 1:
                if (userInfo.getWorkStatus() == 0) {
                    currentIndex = 0;
                } else {
                    currentIndex = userInfo.getWorkStatus() - 1;
                }
                if (currentIndex > 7 || currentIndex < 0) {
                    currentIndex = 0;
                }
                break;
            case 2:
                if (userInfo.getMarried() == 3) {
                    currentIndex = 0;
                } else {
                    currentIndex = userInfo.getMarried();
                }
                if (currentIndex > 3 || currentIndex < 0) {
                    currentIndex = 3;
                }
                break;
        }

        AlertDialog.Builder typeBuilder = new AlertDialog.Builder(getActivity());
        // A choice is saved at once; work status is stored as which + 1 to return to its one-based
        // form.
        typeBuilder.setSingleChoiceItems(options, currentIndex, new DialogInterface.OnClickListener() {
            //点击每一项都修改userInfo
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (type) {
                    case 0:
                        userInfo.setGender(which);
                        saveUserInfo();
                        EventTracker.onEvent(getActivity(), "plug_change_userInfo", "");
                        break;
                    case 1:
                        userInfo.setWorkStatus(which + 1);
                        saveUserInfo();
                        EventTracker.onEvent(getActivity(), "plug_change_userInfo", "");
                        break;
                    case 2:
                        userInfo.setMarried(which);
                        saveUserInfo();
                        EventTracker.onEvent(getActivity(), "plug_change_userInfo", "");
                        break;
                }
                dialog.dismiss();
            }
        });
        AlertDialog typeDialog = typeBuilder.create();
        typeDialog.show();
    }

    @Override
    public boolean handleBackPress() {
        // Always returns true, so back is consumed; finishIfComplete decides whether the page
        // closes.
        return finishIfComplete();
    }

    protected void requestUserInfo() {
        // The result comes back through onUserInfo.
        profileDataManager.fetchUserInfo(getActivity(), this);
    }

    protected void broadcastPhoneUpdate() {
        // Type 3 announcement with the phone, limited to this app's own package by setPackage.
        Intent intent = new Intent();
        intent.setAction("mmc.talvavan.login.action");
        intent.putExtra("talvavan_login_pkg", this.getActivity().getPackageName());
        intent.putExtra("talvavan_login_type", 3);
        intent.putExtra("phone", userInfo.getPhone());
        intent.setPackage(this.getActivity().getPackageName());
        this.getActivity().sendBroadcast(intent);
    }

    protected void showNickNameDialog() {
        // The dialog is prefilled with the current nickname; a name that fails isNickNameValid
        // shows a hint instead of saving.
        final NickNameDialogView contentDialog = new NickNameDialogView(getActivity());
        contentDialog.setName(userInfo.getNickName());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.talvavan_profile_nick_name_hint2);
        builder.setView(contentDialog);
        builder.setPositiveButton(R.string.oms_mmc_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String inputName = contentDialog.getName();
                if (LoginUtils.isNickNameValid(inputName)) {
                    userInfo.setNickName(inputName);
                    saveUserInfo();
                    dialog.dismiss();
                    contentDialog.hideSoftInput();
                    EventTracker.onEvent(getActivity(), "plug_change_userInfo", "");
                } else {
                    LoginMessageHelper.getInstance().showMessage(getActivity(), R.string.talvavan_profile_nick_name_hint3);
                }
            }
        });
        builder.setNegativeButton(R.string.oms_mmc_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                contentDialog.hideSoftInput();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    //提交修改后的用户信息
    protected void saveUserInfo() {
        // Sends the whole userInfo object; the returned profile comes back through onUserInfo and
        // re-renders the rows.
        profileDataManager.modifyUserInfo(getActivity(), userInfo, this);
    }
//资料不满足要求时提示用户，否则（保存模式下先发送广播）关闭页面
    protected boolean finishIfComplete() {
        // Without a loaded user the page just closes. Every path returns true.
        if (userInfo == null) {
            getActivity().finish();
            return true;
        }
        // If LoginUtils.needCompleteProfile reports missing data, a tip is shown and the page
        // stays open.
        boolean incomplete = LoginUtils.needCompleteProfile(userInfo);
        if (incomplete) {
            LoginMessageHelper.getInstance().showMessage(getActivity(), R.string.talvavan_login_change_info_tip);
            return true;
        } else {
            if (isSaveMode) {
                broadcastUserInfoChanged();
            }
            getActivity().finish();
            return true;
        }
    }
    //当从其他活动返回时调用，获取新的手机号更新UI并更改字段，其他请求结果交由imageHelper处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 45678 is the request code onClick passes to openBindPhonePage. The returned phone is
        // shown unmasked; all other results go to imageHelper.
        if (requestCode == 45678 && resultCode == Activity.RESULT_OK) {
            String phone = data.getStringExtra("talvavan_login_phone");
            if (!TextUtils.isEmpty(phone)) {
                userInfo.setPhone(phone);
                phoneView.setText(phone);
            }
        } else {
            imageHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks before the first user info are ignored, since every branch reads or changes
        // userInfo.
        if (userInfo == null) {
            return;
        }
        if (v == nickNameLayout) {
            showNickNameDialog();
        } else if (v == birthdayLayout) {
            Activity activity = getActivity();
            Window window = activity.getWindow();
            View topView = window.getDecorView();
            // The date popup is anchored at the bottom centre of the window's decor view.
            popupWindow.showAtLocation(topView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (v == sexLayout) {
            String[] sexStr = getResources().getStringArray(R.array.talvavan_login_sex_array);
            showSelectionDialog(sexStr, 0);
        } else if (v == workLayout) {
            String[] workStr = getResources().getStringArray(R.array.talvavan_login_work_array);
            showSelectionDialog(workStr, 1);
        } else if (v == marryLayout) {
            String[] marryStr = getResources().getStringArray(R.array.talvavan_login_marry_array);
            showSelectionDialog(marryStr, 2);
        } else if (v == passwordLayout) {
            if (loginNavigator != null) {
                loginNavigator.openModifyPassword(getActivity());
            }
        } else if (v == iconLayout) {
            imageHelper.selectAvatar();
        } else if (v == quitButton) {
            // In save mode the button only checks and closes; otherwise it logs out and closes.
            if (isSaveMode) {
                finishIfComplete();
            } else {
                EventTracker.onEvent(getActivity(), "plug_login_exit");
                LoginManager.getInstance().logout(getActivity());
                getActivity().finish();
            }
        } else if (v == phoneLayout) {
            // isBind is true when the user has no phone yet.
            boolean isBind = LoginUtils.isPhoneEmpty(userInfo.getPhone());
            if (loginNavigator != null) {
                loginNavigator.openBindPhonePage(getActivity(), isBind, 45678);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so the helper and LoginFlow exist before onViewCreated fetches data.
        imageHelper = new ProfileImageHelper(getActivity());
        imageHelper.setFragment(this);
        imageHelper.setListener(this);
        profileDataManager = new LoginFlow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends the type 4 broadcast when the profile differs from the snapshot. In save mode
        // finishIfComplete may already have sent one before this runs.
        if(originalUserInfo!=null && userInfo!=null && !originalUserInfo.equals(userInfo)) {
            broadcastUserInfoChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to the image helper's permission helper.
        imageHelper.getPermissionHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginNavigator = LoginManager.getInstance().getDelegate();
        // The mode is read before setupTitleBar and initViews, which both depend on it.
        isSaveMode = getArguments().getBoolean("talvavan_login_save_mode");
        setupTitleBar(isSaveMode);
        initViews(view);
        TalvavanUserInFo cachedUser = LoginManager.getInstance().getUserInfo();
        if (cachedUser != null) {
            try {
                // The snapshot is taken before onUserInfo, so it holds the state before any edit.
                originalUserInfo = cachedUser.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            onUserInfo(cachedUser);
        }
        // Outside save mode fresh data is always fetched; in save mode only when no user is
        // cached.
        if(!isSaveMode) {
            requestUserInfo();
        }

        if(isSaveMode && cachedUser == null){
            requestUserInfo();
        }
    }
}
