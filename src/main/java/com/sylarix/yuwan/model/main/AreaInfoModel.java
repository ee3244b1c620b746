package com.sylarix.yuwan.model.main;

import java.io.Serializable;

/**
 * A service area (a city): its id goes out as the areaid header, its country or region gives the
 * phone code and the currency.
 */
public class AreaInfoModel implements Serializable {

    private String id;
    private String display_name;
    private CountryRegionModel country_or_region_option;

    public String getId() {
        return id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public CountryRegionModel getCountry_or_region_option() {
        return country_or_region_option;
    }
}
