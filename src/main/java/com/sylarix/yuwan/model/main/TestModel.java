/*
 * Groups three separate lists of GoodsItemInfo under the names bid, free and plain goods items,
 * each with a getter and setter that store and return the list reference as is.
 */
package com.sylarix.yuwan.model.main;

import java.util.List;

public class TestModel {

    /**
     * Each list is null until its setter runs, so callers must check before iterating.
     */
    private List<GoodsItemInfo> bid_goods_items;

    private List<GoodsItemInfo> free_goods_items;

    private List<GoodsItemInfo> goods_items;

    public List<GoodsItemInfo> getBid_goods_items() {
        return bid_goods_items;
    }

    public void setBid_goods_items(List<GoodsItemInfo> bid_goods_items) {
        this.bid_goods_items = bid_goods_items;
    }

    public List<GoodsItemInfo> getFree_goods_items() {
        return free_goods_items;
    }

    public void setFree_goods_items(List<GoodsItemInfo> free_goods_items) {
        this.free_goods_items = free_goods_items;
    }

    public List<GoodsItemInfo> getGoods_items() {
        return goods_items;
    }

    public void setGoods_items(List<GoodsItemInfo> goods_items) {
        this.goods_items = goods_items;
    }
}
