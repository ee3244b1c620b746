/*
 * Serializable summary of one order for list display. It holds identifiers, the goods item id and
 * type, an image key, a description, the buyer and seller, the total amount, and display strings
 * for state and creation time.
 */
package com.sylarix.yuwan.model.main;

import java.io.Serializable;

public class OrderListModel implements Serializable{

    /**
     * id and number are separate strings, and nothing here derives one from the other.
     */
    private String id;
    private String number;
    private String goods_item_id;
    /**
     * Holds an image key rather than a URL; AdCacheMananger shows how a key becomes a URL through
     * Tools.getImageUrl.
     */
    private String image_key;
    private String description;
    private UserInfo buyer;
    private UserInfo seller;
    private String goods_item_type;
    /**
     * The total is kept as a string, so any arithmetic on it must parse it first.
     */
    private String total_amount;
    /**
     * The state and creation time are plain strings ready to show, not an enum or a date type.
     */
    private String display_state;
    private String display_created_at;

    public String getGoods_item_type() {
        return goods_item_type;
    }

    public void setGoods_item_type(String goods_item_type) {
        this.goods_item_type = goods_item_type;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getGoods_item_id() {
        return goods_item_id;
    }

    public void setGoods_item_id(String goods_item_id) {
        this.goods_item_id = goods_item_id;
    }

    public String getImage_key() {
        return image_key;
    }

    public void setImage_key(String image_key) {
        this.image_key = image_key;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getDisplay_state() {
        return display_state;
    }

    public void setDisplay_state(String display_state) {
        this.display_state = display_state;
    }

    public String getDisplay_created_at() {
        return display_created_at;
    }

    public void setDisplay_created_at(String display_created_at) {
        this.display_created_at = display_created_at;
    }

    public UserInfo getBuyer() {
        return buyer;
    }

    public void setBuyer(UserInfo buyer) {
        this.buyer = buyer;
    }

    public UserInfo getSeller() {
        return seller;
    }

    public void setSeller(UserInfo seller) {
        this.seller = seller;
    }
}
