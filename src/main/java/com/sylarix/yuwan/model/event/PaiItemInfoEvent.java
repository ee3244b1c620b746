package com.sylarix.yuwan.model.event;

/**
 * Event for the auction screens ("refrash", "scrollToUp").
 */
public class PaiItemInfoEvent {

    private String type;
    private String msg;

    public PaiItemInfoEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public String getType() {
        return type;
    }
}
