/*
 * Stand-in for DisplayUtil of com.uuzuche.lib_zxing, which no registry serves: the screen's size
 * in pixels, taken from the device's display.
 */
package com.uuzuche.lib_zxing;

import android.content.res.Resources;

public class DisplayUtil {

    public static int screenWidthPx = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenhightPx = Resources.getSystem().getDisplayMetrics().heightPixels;
}
