/*
 * Holds the login credentials as plain mutable fields. Only the access token, the expiry length
 * and the login time have getters; the refresh token and scope can be set but not read through
 * this class.
 */
package com.velviria.talvavan.login.http;

import java.util.List;

/**
 * 登录凭证
 */
public class TokenModel {
    private String accessToken;
    /**
     * This is in seconds while loginTime is in milliseconds. A token with 7200 and login time t
     * ends at t + 7200000.
     */
    private long expireTime;    //有效时长，秒
    private String refreshToken;
    private long loginTime;     //登录时间，毫秒
    private List<String> scope;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setScope(List<String> scope) {
        this.scope = scope;
    }
}
