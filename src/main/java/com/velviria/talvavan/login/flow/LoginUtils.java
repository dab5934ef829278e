package com.velviria.talvavan.login.flow;

import android.text.TextUtils;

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
     * 格式化生日
     *
     * @param seconds  生日时间戳，秒
     * @param timezone 时区，相对 UTC 的小时数
     */
    public static String formatBirthday(long seconds, int timezone, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", timezone)));
        return format.format(new Date(seconds * 1000L));
    }

    /***
     * 登录后是否需要完善资料：昵称、生日、性别必填
     */
    public static boolean needCompleteProfile(TalvavanUserInFo userInfo) {
        return TextUtils.isEmpty(userInfo.getNickName()) || userInfo.getBirthday() == 0 || userInfo.getGender() == 2;
    }
}
