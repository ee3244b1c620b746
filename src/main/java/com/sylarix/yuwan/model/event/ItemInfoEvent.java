package com.sylarix.yuwan.model.event;

/**
 * Event for the seller's item screen ("refrash", "isRedictOrLock", "closePanle", "pic_loading_finish").
 */
public class ItemInfoEvent {

    private String type;
    private String msg;

    public ItemInfoEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public String getType() {
        return type;
    }
}
