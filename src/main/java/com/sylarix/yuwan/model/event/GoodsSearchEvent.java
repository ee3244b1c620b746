package com.sylarix.yuwan.model.event;

/**
 * Event for the search screen; it re-reads the recommended and history tags.
 */
public class GoodsSearchEvent {

    private String type;
    private String msg;

    public GoodsSearchEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
