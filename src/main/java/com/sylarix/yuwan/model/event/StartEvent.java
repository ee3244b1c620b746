package com.sylarix.yuwan.model.event;

/**
 * Event for the start screen; type "finish" closes it.
 */
public class StartEvent {

    private String type;
    private String msg;

    public StartEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public String getType() {
        return type;
    }
}
