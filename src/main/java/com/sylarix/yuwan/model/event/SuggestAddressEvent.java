package com.sylarix.yuwan.model.event;

/**
 * Event posted when the city changes from the city tiles ("changetvcity").
 */
public class SuggestAddressEvent {

    private String type;
    private String msg;

    public SuggestAddressEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
