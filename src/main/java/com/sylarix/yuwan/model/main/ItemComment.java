/*
 * Holds a comment on an item, either parsed from the backend or filled in locally through the
 * setters.
 */
package com.sylarix.yuwan.model.main;

/**
 * A comment on an item.
 */
public class ItemComment {

    /**
     * The empty-string default gives a locally built comment, which has no setter for id, a
     * non-null id. Gson replaces it whenever the key is present.
     */
    private String id = "";
    private UserInfo user;
    private String content;
    private String time;

    public String getId() {
        return id;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
