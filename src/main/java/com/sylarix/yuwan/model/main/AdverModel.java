/*
 * Serializable description of one advertisement: locale, image key and target URL. AdCacheMananger
 * matches the locale against "zh-CN" and "en", turns image_key into a download URL and caches
 * target_url.
 */
package com.sylarix.yuwan.model.main;

import java.io.Serializable;

public class AdverModel implements Serializable{
    private String locale;
    private String image_key;
    private String target_url;

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getImage_key() {
        return image_key;
    }

    public void setImage_key(String image_key) {
        this.image_key = image_key;
    }

    public String getTarget_url() {
        return target_url;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }
}
