/*
 * Plain serializable holder of a user's profile, every field kept as a string. Only the id,
 * nickname and avatar keys have setters, so the token, mobile, counts and shop address change only
 * when the whole object is filled from serialized or parsed data.
 */
package com.sylarix.yuwan.model.main;

import java.io.Serializable;

/**
 * A user's profile. The token is only present in login and registration answers.
 */
public class UserInfo implements Serializable {

    private String id;
    private String token;
    private String mobile;
    private String nickname;
    private String avatar_key;
    private String display_avatar_key;
    /**
     * Counts are text, not numbers; parse them before any arithmetic and expect null when a field
     * was absent.
     */
    private String followers_count;
    private String comments_count;
    private String shop_root_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_key() {
        return avatar_key;
    }

    public void setAvatar_key(String avatar_key) {
        this.avatar_key = avatar_key;
    }

    public String getDisplay_avatar_key() {
        return display_avatar_key;
    }

    public void setDisplay_avatar_key(String display_avatar_key) {
        this.display_avatar_key = display_avatar_key;
    }

    public String getFollowers_count() {
        return followers_count;
    }

    public String getComments_count() {
        return comments_count;
    }

    public String getShop_root_url() {
        return shop_root_url;
    }
}
