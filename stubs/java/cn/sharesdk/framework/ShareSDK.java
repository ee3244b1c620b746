/*
 * Stand-in for ShareSDK (share), which no registry serves: the SDK needs no setting up here.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }
}
