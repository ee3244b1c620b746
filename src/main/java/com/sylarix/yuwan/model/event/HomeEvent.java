package com.sylarix.yuwan.model.event;

/**
 * Event for the home screen; its type names what changed ("changeCity", "topBar").
 */
public class HomeEvent {

    private String type;
    private String msg;

    public HomeEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public String getType() {
        return type;
    }
}
