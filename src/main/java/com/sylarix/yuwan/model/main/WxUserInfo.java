package com.sylarix.yuwan.model.main;

/**
 * The sign-in account of a WeChat or Facebook login, by its token.
 */
public class WxUserInfo {

    private String token;

    public String getToken() {
        return token;
    }
}
