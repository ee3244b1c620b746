/*
 * Stand-in for the PayPal SDK (billing): a future-payment consent, which this stand-in never gives.
 */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

public class PayPalAuthorization implements Parcelable {

    public String getAuthorizationCode() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
