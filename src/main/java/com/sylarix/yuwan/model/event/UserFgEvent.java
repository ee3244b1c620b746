package com.sylarix.yuwan.model.event;

/**
 * Event for the Me tab: "refrash", "update" or "logout" of the user shown.
 */
public class UserFgEvent {

    private String type;
    private String msg;

    public UserFgEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public String getType() {
        return type;
    }
}
