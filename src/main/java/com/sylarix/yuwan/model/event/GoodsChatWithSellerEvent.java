package com.sylarix.yuwan.model.event;

/**
 * Event for the chat with a seller ("refrash", "getFocus").
 */
public class GoodsChatWithSellerEvent {

    private String type;
    private String msg;

    public GoodsChatWithSellerEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public String getType() {
        return type;
    }
}
