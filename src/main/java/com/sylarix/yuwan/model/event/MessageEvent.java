package com.sylarix.yuwan.model.event;

/**
 * Event for the Message tab: "refresh" or "logout".
 */
public class MessageEvent {

    private String type;
    private String msg;

    public MessageEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public String getType() {
        return type;
    }
}
