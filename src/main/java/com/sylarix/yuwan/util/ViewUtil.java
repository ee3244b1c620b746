/*
 * hide uses GONE, which frees the view's layout space; invisiable keeps that space.
 */
package com.sylarix.yuwan.util;

import android.view.View;

public class ViewUtil {

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }

    public static void invisiable(View view) {
        view.setVisibility(View.INVISIBLE);
    }
}
