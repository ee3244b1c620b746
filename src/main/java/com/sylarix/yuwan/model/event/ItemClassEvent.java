package com.sylarix.yuwan.model.event;

/**
 * Event for the search results screen: "label" with msg the keyword to show.
 */
public class ItemClassEvent {

    private String type;
    private String msg;

    public ItemClassEvent(String type, String msg) {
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
