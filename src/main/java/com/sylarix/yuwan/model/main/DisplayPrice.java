package com.sylarix.yuwan.model.main;

import java.io.Serializable;

/**
 * A price as shown: the currency symbol and the formatted amount.
 */
public class DisplayPrice implements Serializable {

    private String symbol;
    private String formatted_value;

    public String getSymbol() {
        return symbol;
    }

    public String getFormatted_value() {
        return formatted_value;
    }
}
