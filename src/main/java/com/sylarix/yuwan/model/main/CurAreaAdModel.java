/*
 * Serializable pairing of an area with its advertisement set. AdCacheMananger caches it under
 * "CurAreaAdModel" plus the area id and compares its ad version.
 */
package com.sylarix.yuwan.model.main;

import java.io.Serializable;

public class CurAreaAdModel implements Serializable {
    private AreaInfoModel area;
    private AdvertiseModel ad;

    public AreaInfoModel getArea() {
        return area;
    }

    public void setArea(AreaInfoModel area) {
        this.area = area;
    }

    public AdvertiseModel getAd() {
        return ad;
    }

    public void setAd(AdvertiseModel ad) {
        this.ad = ad;
    }
}
