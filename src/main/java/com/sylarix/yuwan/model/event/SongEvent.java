package com.sylarix.yuwan.model.event;

/**
 * Event for the giveaway screen ("giveout", "refrash", "scrollToUp"; another type after a new application).
 */
public class SongEvent {

    private String type;
    private String msg;

    public SongEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public String getType() {
        return type;
    }
}
