/*
 * Pairs a WxUserInfo under oauth with a UserInfo, each stored and returned unchanged by its getter
 * and setter.
 */
package com.sylarix.yuwan.model.main;

public class WxLoginInfo {

    private WxUserInfo oauth;
    private UserInfo user;

    public WxUserInfo getOauth() {
        return oauth;
    }

    public void setOauth(WxUserInfo oauth) {
        this.oauth = oauth;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
