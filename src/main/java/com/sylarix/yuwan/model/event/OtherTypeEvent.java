package com.sylarix.yuwan.model.event;

/**
 * Event for the category grids of the Surplus tab; they reload from the cache.
 */
public class OtherTypeEvent {

    private String type;
    private String msg;

    public OtherTypeEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
