package com.sylarix.yuwan.model.main;

/**
 * An application for a giveaway: who applied, when, why, and when it was granted (done_at).
 */
public class ApplyInfo {

    private String id;
    private UserInfo user;
    private String time;
    private String reason;
    private String done_at;

    public String getId() {
        return id;
    }

    public UserInfo getUser() {
        return user;
    }

    public String getTime() {
        return time;
    }

    public String getReason() {
        return reason;
    }

    public String getDone_at() {
        return done_at;
    }
}
