package com.sylarix.yuwan.model.event;

/**
 * Event for the application form; "address" tells that a delivery address was chosen.
 */
public class ApplyReasonEvent {

    private String type;
    private String msg;

    public ApplyReasonEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public String getType() {
        return type;
    }
}
