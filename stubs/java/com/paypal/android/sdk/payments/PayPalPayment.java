/*
 * Stand-in for the PayPal SDK (billing): an amount to pay.
 */
package com.paypal.android.sdk.payments;

import org.json.JSONObject;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayPalPayment implements Serializable {

    public static final String PAYMENT_INTENT_SALE = "sale";

    public PayPalPayment(BigDecimal amount, String currency, String description, String paymentIntent) {
    }

    public PayPalPayment custom(String custom) {
        return this;
    }

    /**
     * This is always an empty object here, while PayPal's lists the payment's amount and details.
     */
    public JSONObject toJSONObject() {
        return new JSONObject();
    }
}
