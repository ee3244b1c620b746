package com.sylarix.yuwan.model.event;

/**
 * Event for the buyer's order list ("refrash").
 */
public class MyOrderBuyerEvent {

    private String type;
    private String msg;

    public MyOrderBuyerEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public String getType() {
        return type;
    }
}
