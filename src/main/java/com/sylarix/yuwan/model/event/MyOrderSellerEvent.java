package com.sylarix.yuwan.model.event;

/**
 * Event for the seller's order list ("refrash").
 */
public class MyOrderSellerEvent {

    private String type;
    private String msg;

    public MyOrderSellerEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public String getType() {
        return type;
    }
}
