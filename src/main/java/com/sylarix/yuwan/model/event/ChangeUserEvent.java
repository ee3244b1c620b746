package com.sylarix.yuwan.model.event;

/**
 * Event for the profile edit screen: "fileurl" with msg the path of the avatar just taken.
 */
public class ChangeUserEvent {

    private String type;
    private String msg;

    public ChangeUserEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
