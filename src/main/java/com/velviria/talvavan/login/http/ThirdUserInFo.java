/*
 * Carries the account data handed over by a third-party login, which CountryApi.thirdLogin reads
 * to fill the request form. It is a plain mutable holder; fields stay null or 0 until set.
 */
package com.velviria.talvavan.login.http;

/**
 * 第三方登录用户信息
 */
public class ThirdUserInFo {
    /**
     * Sent unchanged in the platform form parameter; only 1 and 2 have a meaning here.
     */
    private int platform;      //平台：1 微信，2 QQ
    private String token;
    private String openid;
    private String nickName;
    /**
     * Stored as a string, not a number, and sent unchanged in the gender parameter.
     */
    private String gender;     //"1" 男，"0" 女
    private String avatar;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
