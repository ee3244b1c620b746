/*
 * Serializable start-up payload that groups the user, the area and a ConfigInfoModel, each set and
 * returned as a single object reference.
 */
package com.sylarix.yuwan.model.main;

import java.io.Serializable;

public class InitModel implements Serializable{

    private UserInfo user;
    private AreaInfoModel area;
    /**
     * Nested configuration carrying map settings, page information and a QiNiuToken.
     */
    private ConfigInfoModel config;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public AreaInfoModel getArea() {
        return area;
    }

    public void setArea(AreaInfoModel area) {
        this.area = area;
    }

    public ConfigInfoModel getConfig() {
        return config;
    }

    public void setConfig(ConfigInfoModel config) {
        this.config = config;
    }
}
