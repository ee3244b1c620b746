package com.sylarix.yuwan.model.event;

/**
 * Event for the Surplus tab: "refrash", or "city" with msg "code,name" of the chosen area.
 */
public class SurplusEvent {

    private String type;
    private String msg;

    public SurplusEvent(String type, String msg) {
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
