package com.sylarix.yuwan.model.event;

/**
 * Event for the mobile change screen: "code" with msg the chosen dialling code.
 */
public class CheckMobileEvent {

    private String type;
    private String msg;

    public CheckMobileEvent(String type, String msg) {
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
