/*
 * Serializable advertisement set for one area: the home-top ads, the swiper-slide ads and a
 * version number.
 */
package com.sylarix.yuwan.model.main;

import java.io.Serializable;
import java.util.List;

public class AdvertiseModel implements Serializable {
    private List<AdverModel> home_top_ads;
    /**
     * AdCacheMananger replaces its cached copy for an area only when this value is strictly
     * greater than the cached one's, so equal versions never trigger new downloads.
     */
    private int version;
    private List<AdverModel> swiper_slide_ads;

    public List<AdverModel> getHome_top_ads() {
        return home_top_ads;
    }

    public void setHome_top_ads(List<AdverModel> home_top_ads) {
        this.home_top_ads = home_top_ads;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<AdverModel> getSwiper_slide_ads() {
        return swiper_slide_ads;
    }

    public void setSwiper_slide_ads(List<AdverModel> swiper_slide_ads) {
        this.swiper_slide_ads = swiper_slide_ads;
    }
}
