/*
 * Records login events by writing one line per event to the debug log under a single tag; nothing
 * is sent or stored elsewhere. Each method formats its arguments as key=value text. The profile
 * and user methods read the user id from the TalvavanUserInFo they are given, so that argument
 * must not be null.
 */
package com.velviria.talvavan.login.flow;

import com.velviria.talvavan.login.http.TalvavanUserInFo;

import oms.mmc.util.DebugLog;

/**
 * 登录模块的用户统计。没有可达的统计服务，这些方法也不带 Context（EventTracker 需要），
 * 记录只写入调试日志。
 */
public class LoginStatistics {

    private static final String TAG = "login_statistics";

    public static void recordLoginType(String type) {
        DebugLog.log(TAG, "loginType=" + type);
    }

    /**
     * Birthday, sex, married and work are logged exactly as passed. A null value is printed as the
     * text null by string concatenation.
     */
    public static void recordLoginProfile(TalvavanUserInFo userInfo, String birthday, String sex, String married, String work) {
        DebugLog.log(TAG, "loginProfile user=" + userInfo.getUserId() + " birthday=" + birthday + " sex=" + sex
                + " married=" + married + " work=" + work);
    }

    public static void recordModifyProfile(TalvavanUserInFo userInfo, String birthday, String sex, String married, String work) {
        DebugLog.log(TAG, "modifyProfile user=" + userInfo.getUserId() + " birthday=" + birthday + " sex=" + sex
                + " married=" + married + " work=" + work);
    }

    public static void recordUser(TalvavanUserInFo userInfo) {
        DebugLog.log(TAG, "user=" + userInfo.getUserId());
    }

    public static void recordLogout() {
        DebugLog.log(TAG, "logout");
    }

    public static void recordRegister() {
        DebugLog.log(TAG, "register");
    }
}
