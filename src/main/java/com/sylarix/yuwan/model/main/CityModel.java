package com.sylarix.yuwan.model.main;

/**
 * A city of the area list, by id and name.
 */
public class CityModel {

    private String id;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
