/*
 * Stand-in for the PayPal SDK (billing): the merchant's settings of a payment.
 */
package com.paypal.android.sdk.payments;

import android.content.Context;
import android.net.Uri;

import java.io.Serializable;

public class PayPalConfiguration implements Serializable {

    public static final String ENVIRONMENT_SANDBOX = "sandbox";

    /**
     * Each of these setters ignores its argument and keeps nothing, unlike PayPal's, which stores
     * it for the payment.
     */
    public PayPalConfiguration environment(String environment) {
        return this;
    }

    public PayPalConfiguration clientId(String clientId) {
        return this;
    }

    public PayPalConfiguration merchantName(String name) {
        return this;
    }

    public PayPalConfiguration merchantPrivacyPolicyUri(Uri uri) {
        return this;
    }

    public PayPalConfiguration merchantUserAgreementUri(Uri uri) {
        return this;
    }

    public static String getClientMetadataId(Context context) {
        return "";
    }
}
