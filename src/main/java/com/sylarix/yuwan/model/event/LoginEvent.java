package com.sylarix.yuwan.model.event;

/**
 * Event for the login screen: "code" with msg the chosen dialling code, such as "+86".
 */
public class LoginEvent {

    private String type;
    private String msg;

    public LoginEvent(String type, String msg) {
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
