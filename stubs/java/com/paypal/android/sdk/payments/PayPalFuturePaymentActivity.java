/*
 * Stand-in for the PayPal SDK (billing): the names of the future-payment screen's results.
 */
package com.paypal.android.sdk.payments;

public class PayPalFuturePaymentActivity {

    public static final String EXTRA_RESULT_AUTHORIZATION = "com.paypal.android.sdk.authorization";
    public static final int RESULT_EXTRAS_INVALID = 2;
}
