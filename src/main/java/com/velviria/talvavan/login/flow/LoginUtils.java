/*
 * Groups small stateless helpers for the login screens: empty checks for text and phone numbers,
 * the password show/hide toggle, time-zone and birthday formatting, and the rule for whether a
 * logged-in user must finish their profile.
 */
package com.velviria.talvavan.login.flow;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.velviria.talvavan.login.http.TalvavanUserInFo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LoginUtils {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /***
     * 手机号为空：没有，或只有大陆以外号码的前缀 00
     */
    public static boolean isPhoneEmpty(String phone) {
        // Returns true for null, for an empty string, or for exactly "00"; "001" counts as a
        // number.
        return TextUtils.isEmpty(phone) || "00".equals(phone);
    }

    /***
     * 密码明文或密文显示，切换按钮随之选中或不选中
     */
    public static void updatePasswordVisibility(EditText passwordEdit, ImageView toggle, boolean visible) {
        passwordEdit.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Changing the transformation method moves the cursor to the start, so it is placed back
        // at the end of the text.
        passwordEdit.setSelection(passwordEdit.getText().length());
        toggle.setSelected(visible);
    }

    /***
     * 本机时区，相对 UTC 的小时数
     */
    public static int getTimezone() {
        // Uses the raw offset, so daylight saving time is ignored. Integer division drops partial
        // hours: 19800000 ms, which is five and a half hours, gives 5.
        return TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000);
    }

    /***
     * 昵称不能为空
     */
    public static boolean isNickNameValid(String name) {
        // A name made only of spaces fails, because it is trimmed before the check.
        return name != null && !TextUtils.isEmpty(name.trim());
    }

    /***
     * 格式化生日
     *
     * @param seconds  生日时间戳，秒
     * @param timezone 时区，相对 UTC 的小时数
     */
    public static String formatBirthday(long seconds, int timezone, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // Builds a zone ID such as GMT+8 or GMT-5 from the hour count. The US locale keeps the
        // digits ASCII so that TimeZone can parse them.
        format.setTimeZone(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", timezone)));
        // Seconds are converted to milliseconds before formatting.
        return format.format(new Date(seconds * 1000L));
    }

    /***
     * 登录后是否需要完善资料：昵称、生日、性别必填
     */
    public static boolean needCompleteProfile(TalvavanUserInFo userInfo) {
        // A missing nickname, a birthday of 0, or a gender value of 2 each make the profile
        // incomplete. userInfo must not be null.
        return TextUtils.isEmpty(userInfo.getNickName()) || userInfo.getBirthday() == 0 || userInfo.getGender() == 2;
    }
}
