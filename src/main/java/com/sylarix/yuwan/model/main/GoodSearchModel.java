/*
 * Data holder for a goods search result. It carries the item list plus two more orderings of
 * items, the searched keyword, related keywords, and follow information: a followed flag, a
 * follower count and the recently followed users.
 */
package com.sylarix.yuwan.model.main;

import java.util.List;

public class GoodSearchModel {

    /**
     * 商品列表
     */
    private List<GoodsItemInfo> goods_items;
    /**
     * 商品点击数降序显示
     */
    private List<GoodsItemInfo> goods_items_order_by_clicks_count;
    /**
     * 商品更新时间排序显示
     */
    private List<GoodsItemInfo> goods_items_order_by_updated_at;
    private String keyword;
    /**
     * 相似搜索关键字
     */
    private List<String> related_keywords;
    /**
     * followed is false and followed_users_count is 0 until set, while every list field stays null
     * rather than empty.
     */
    private boolean followed;
    private int followed_users_count;
    /**
     * Kept apart from followed_users_count; nothing here ties that count to the size of this list.
     */
    private List<UserInfo> recent_followed_users;

    public List<GoodsItemInfo> getGoods_items() {
        return goods_items;
    }

    public void setGoods_items(List<GoodsItemInfo> goods_items) {
        this.goods_items = goods_items;
    }

    /**
     * The getters and setters store and return list references as given, with no copying or
     * sorting, so the order of each list comes from whoever fills it.
     */
    public List<GoodsItemInfo> getGoods_items_order_by_clicks_count() {
        return goods_items_order_by_clicks_count;
    }

    public void setGoods_items_order_by_clicks_count(List<GoodsItemInfo> goods_items_order_by_clicks_count) {
        this.goods_items_order_by_clicks_count = goods_items_order_by_clicks_count;
    }

    public List<GoodsItemInfo> getGoods_items_order_by_updated_at() {
        return goods_items_order_by_updated_at;
    }

    public void setGoods_items_order_by_updated_at(List<GoodsItemInfo> goods_items_order_by_updated_at) {
        this.goods_items_order_by_updated_at = goods_items_order_by_updated_at;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List<String> getRelated_keywords() {
        return related_keywords;
    }

    public void setRelated_keywords(List<String> related_keywords) {
        this.related_keywords = related_keywords;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public List<UserInfo> getRecent_followed_users() {
        return recent_followed_users;
    }

    public void setRecent_followed_users(List<UserInfo> recent_followed_users) {
        this.recent_followed_users = recent_followed_users;
    }

    public int getFollowed_users_count() {
        return followed_users_count;
    }

    public void setFollowed_users_count(int followed_users_count) {
        this.followed_users_count = followed_users_count;
    }
}
