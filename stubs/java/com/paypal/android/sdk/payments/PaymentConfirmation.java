/*
 * Stand-in for the PayPal SDK (billing): the proof of a payment, which this stand-in never gives.
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PaymentConfirmation implements Parcelable {

    public JSONObject toJSONObject() {
        return new JSONObject();
    }

    public PayPalPayment getPayment() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
