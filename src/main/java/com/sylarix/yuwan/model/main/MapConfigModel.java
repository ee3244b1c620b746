/*
 * Serializable holder of a single web view URL string for map settings, null until set.
 */
package com.sylarix.yuwan.model.main;

import java.io.Serializable;

public class MapConfigModel implements Serializable {
    private String web_view_url;

    public String getWeb_view_url() {
        return web_view_url;
    }

    public void setWeb_view_url(String web_view_url) {
        this.web_view_url = web_view_url;
    }
}
