/*
 * Bundles a UserInfo, a CurrentUserModel and a list of GoodsItemInfo into one object, each
 * reachable through a plain getter and setter.
 */
package com.sylarix.yuwan.model.main;

import java.util.List;

public class UserHomeModel {

    /**
     * 个人用户信息
     */
    private UserInfo user;
    /**
     * 当前用户信息
     */
    private CurrentUserModel current_user;

    /**
     * goods_items is null until set, and the getter returns the stored list itself, not a copy.
     */
    private List<GoodsItemInfo> goods_items;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public CurrentUserModel getCurrent_user() {
        return current_user;
    }

    public void setCurrent_user(CurrentUserModel current_user) {
        this.current_user = current_user;
    }

    public List<GoodsItemInfo> getGoods_items() {
        return goods_items;
    }

    public void setGoods_items(List<GoodsItemInfo> goods_items) {
        this.goods_items = goods_items;
    }
}
