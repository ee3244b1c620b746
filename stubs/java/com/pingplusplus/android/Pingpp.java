/*
 * Stand-in for Ping++ (billing), which no registry serves: it opens the payment screen for the
 * charge, which answers unpaid.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 0x0F0F;

    public static void createPayment(Context activity, String charge, String scheme) {
        ((Activity) activity).startActivityForResult(new Intent(activity, PaymentActivity.class), REQUEST_CODE_PAYMENT);
    }
}
