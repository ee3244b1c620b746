package com.sylarix.yuwan.model.event;

/**
 * Event for the chat with a buyer ("refrash", "getFocus", and "accept" / "refuse" with "id,price").
 */
public class GoodsChatWithBuyerEvent {

    private String type;
    private String msg;

    public GoodsChatWithBuyerEvent(String type, String msg) {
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
