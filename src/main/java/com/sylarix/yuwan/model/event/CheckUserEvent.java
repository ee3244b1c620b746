package com.sylarix.yuwan.model.event;

/**
 * Event for the screen that verifies the current mobile: "code" with msg the chosen dialling code.
 */
public class CheckUserEvent {

    private String type;
    private String msg;

    public CheckUserEvent(String type, String msg) {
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
