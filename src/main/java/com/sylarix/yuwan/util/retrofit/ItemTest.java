/*
 * Plain data holder pairing an api string with a list of MyItem. The setter keeps the list
 * reference it is given, and toString prints both fields.
 */
package com.sylarix.yuwan.util.retrofit;

import java.util.List;

public class ItemTest {
    private String api;
    private List<MyItem> items;

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public List<MyItem> getItems() {
        return items;
    }

    public void setItems(List<MyItem> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "ItemTest{" +
                "api='" + api + '\'' +
                ", items=" + items +
                '}';
    }
}
