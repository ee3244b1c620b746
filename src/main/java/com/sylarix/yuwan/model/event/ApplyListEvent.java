package com.sylarix.yuwan.model.event;

/**
 * Event for the applicant list; "giveout" carries the id of the order made for the chosen applicant.
 */
public class ApplyListEvent {

    private String type;
    private String msg;

    public ApplyListEvent(String type, String msg) {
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
