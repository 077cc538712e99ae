/*
 * Holds the four values a login produces, fixed by the constructor because the class has no
 * setters.
 */
package com.ck.sdk;

/**
 * 登录结果
 */
public class LoginResult {
    private String userId;
    private String channelId;
    private String token;
    private String ckAppId;

    public LoginResult(String userId, String channelId, String token, String ckAppId) {
        this.userId = userId;
        this.channelId = channelId;
        this.token = token;
        this.ckAppId = ckAppId;
    }
}
