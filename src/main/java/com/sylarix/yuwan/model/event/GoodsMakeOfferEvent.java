/*
 * Event object that pairs a type string with a Bitmap; both are set once in the constructor and
 * have no setters.
 */
package com.sylarix.yuwan.model.event;

import android.graphics.Bitmap;

public class GoodsMakeOfferEvent {

    private String type;
    private Bitmap bmp;

    public GoodsMakeOfferEvent(String type, Bitmap bmp) {
        this.type = type;
        this.bmp = bmp;
    }

    public Bitmap getBMP() {
        return bmp;
    }

    public String getType() {
        return type;
    }
}
