package com.sylarix.yuwan.model.event;

/**
 * Event for the settings screen; type "language" with the chosen language ("auto", "chinese" or "english").
 */
public class SettingEvent {

    private String type;
    private String msg;

    public SettingEvent(String type, String msg) {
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
