/*
 * Holds a delivery address parsed by field name from the backend. It has getters only, so its
 * values come only from parsing.
 */
package com.sylarix.yuwan.model.main;

/**
 * A delivery address of the user.
 */
public class AddressInfo {

    private String id;
    private String real_name;
    private String mobile;
    private String address;

    public String getId() {
        return id;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }
}
