/*
 * Passes the message to Tools.showToast, which shows it as a short toast.
 */
package com.sylarix.yuwan.util;

import android.content.Context;

public class ToastUtil {

    public static void show(Context context, String msg) {
        Tools.showToast(context, msg);
    }
}
