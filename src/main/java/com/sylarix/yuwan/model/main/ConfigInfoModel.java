/*
 * Serializable bundle of client configuration: map settings, page information and a QiNiuToken,
 * each a nested object set and read as a whole.
 */
package com.sylarix.yuwan.model.main;

import com.sylarix.yuwan.model.base.QiNiuToken;

import java.io.Serializable;

public class ConfigInfoModel implements Serializable {

    /**
     * Each of the three nested objects stays null until its setter is called, and the getters
     * return them as stored without defaults.
     */
    private MapConfigModel map;
    private PageInfoModel pages;
    private QiNiuToken qiniu;

    public QiNiuToken getQiniu() {
        return qiniu;
    }

    public void setQiniu(QiNiuToken qiniu) {
        this.qiniu = qiniu;
    }

    public PageInfoModel getPages() {
        return pages;
    }

    public void setPages(PageInfoModel pages) {
        this.pages = pages;
    }

    public MapConfigModel getMap() {
        return map;
    }

    public void setMap(MapConfigModel map) {
        this.map = map;
    }
}
