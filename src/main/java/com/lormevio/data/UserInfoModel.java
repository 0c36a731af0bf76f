/*
 * Login result holding the app id and the access token as strings.
 */
package com.lormevio.data;

/**
 * 登录结果.
 */
public class UserInfoModel {
    public String appId;
    public String accessToken;
}
