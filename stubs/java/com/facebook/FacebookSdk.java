/*
 * Stand-in for the Facebook SDK (share): it needs no setting up here.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
