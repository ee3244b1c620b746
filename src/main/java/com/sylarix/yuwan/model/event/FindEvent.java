package com.sylarix.yuwan.model.event;

/**
 * Event for the Find tab; its type names what changed ("refrash", "pai_width", "song_width", "cache").
 */
public class FindEvent {

    private String type;
    private String msg;

    public FindEvent(String type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public String getType() {
        return type;
    }
}
