/*
 * Serializable pair of an integer area code and a currency symbol string for a country or region.
 */
package com.sylarix.yuwan.model.main;

import java.io.Serializable;

public class CountryRegionModel implements Serializable {

    /**
     * Stored as an int, so leading zeros in a code cannot be kept.
     */
    private int area_code;
    private String currency_symbol;

    public int getArea_code() {
        return area_code;
    }

    public void setArea_code(int area_code) {
        this.area_code = area_code;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public void setCurrency_symbol(String currency_symbol) {
        this.currency_symbol = currency_symbol;
    }
}
