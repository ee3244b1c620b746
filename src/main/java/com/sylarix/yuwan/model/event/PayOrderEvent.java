package com.sylarix.yuwan.model.event;

/**
 * Event for the order and payment screens; "address" tells that a delivery address was chosen.
 */
public class PayOrderEvent {

    private String type;
    private String msg;

    public PayOrderEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public String getType() {
        return type;
    }
}
