package com.sylarix.yuwan.model.main;

/**
 * A category or a followed search keyword, as the chips and grids show it. ifcancel is set
 * (non-empty) while a followed keyword has been unfollowed on screen.
 */
public class LabelInfo {
    private String id;
    private String name;
    private String logo;
    private String ifcancel;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIfcancel() {
        return ifcancel;
    }

    public void setIfcancel(String ifcancel) {
        this.ifcancel = ifcancel;
    }
}
