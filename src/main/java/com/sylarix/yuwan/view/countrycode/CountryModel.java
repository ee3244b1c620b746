package com.sylarix.yuwan.view.countrycode;

import android.graphics.drawable.Drawable;

public class CountryModel {
    /**
     * The country name which is displayed the the country list
     */
    public String countryName;
    /**
     * The country number which is displayed the the country list
     */
    public String countryNumber;
    /**
     * The country number which is simplified
     */
    public String simpleCountryNumber;
    /**
     * The sort key, and it will determine what letter the the country will
     * displayed
     */
    public String countrySortKey;
    /**
     * The contact photo which will displayed in the country list
     */
    public Drawable contactPhoto;

    /**
     * The phoneNumber argument is stored as countryNumber.
     */
    public CountryModel(String countryName, String phoneNumber, String sortKey) {
        this.countryName = countryName;
        this.countryNumber = phoneNumber;
        this.countrySortKey = sortKey;
        // A null number leaves simpleCountryNumber null.
        if (phoneNumber != null) {
            // Strips hyphens and whitespace, e.g. "+1 23-45" becomes "+12345".
            this.simpleCountryNumber = phoneNumber.replaceAll(
                    "\\-|\\s", "");
        }
    }
}
