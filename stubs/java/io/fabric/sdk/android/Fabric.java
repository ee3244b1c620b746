/*
 * Stand-in for Fabric (Twitter, Crashlytics, Digits), which no registry serves: its kits need no
 * setting up here.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
