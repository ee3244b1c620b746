/*
 * Plain data holder for one chat-list entry: the goods item it concerns (id, title, raw and
 * display price, pictures), a seller and a user, the last message, an accepted price and a
 * creation time.
 */
package com.sylarix.yuwan.model.main;

import java.util.List;

public class ChatListinfo {

    private String id;
    private String accepted_price;
    /**
     * Read and written through getTime and setTime rather than accessors named after the field, so
     * callers must use those names.
     */
    private String display_created_at;
    /**
     * Two prices are held side by side: goods_item_price as a string and this DisplayPrice object.
     * Neither is derived from the other here, so both must be set.
     */
    private DisplayPrice display_goods_item_price;
    private String goods_item_id;
    private String goods_item_price;
    private String goods_item_title;
    private String last_message;
    /**
     * The two parties are separate UserInfo references, seller and user, and each may be null
     * until set.
     */
    private UserInfo seller;
    private UserInfo user;
    private List<Image> goods_item_pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccepted_price() {
        return accepted_price;
    }

    public void setAccepted_price(String accepted_price) {
        this.accepted_price = accepted_price;
    }

    public String getTime() {
        return display_created_at;
    }

    public void setTime(String time) {
        display_created_at = time;
    }

    public String getLast_message() {
        return last_message;
    }

    public void setLast_message(String last_message) {
        this.last_message = last_message;
    }

    public String getGoods_item_id() {
        return goods_item_id;
    }

    public void setGoods_item_id(String goods_item_id) {
        this.goods_item_id = goods_item_id;
    }

    public String getGoods_item_title() {
        return goods_item_title;
    }

    public void setGoods_item_title(String goods_item_title) {
        this.goods_item_title = goods_item_title;
    }

    public String getGoods_item_price() {
        return goods_item_price;
    }

    public void setGoods_item_price(String goods_item_price) {
        this.goods_item_price = goods_item_price;
    }

    public DisplayPrice getDisplay_goods_item_price() {
        return display_goods_item_price;
    }

    public void setDisplay_goods_item_price(DisplayPrice display_goods_item_price) {
        this.display_goods_item_price = display_goods_item_price;
    }

    /**
     * The picture list is returned as stored, so a caller that changes it changes this object's
     * list too.
     */
    public List<Image> getGoods_item_pic() {
        return goods_item_pic;
    }

    public void setGoods_item_pic(List<Image> goods_item_pic) {
        this.goods_item_pic = goods_item_pic;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public UserInfo getSeller() {
        return seller;
    }

    public void setSeller(UserInfo seller) {
        this.seller = seller;
    }
}
