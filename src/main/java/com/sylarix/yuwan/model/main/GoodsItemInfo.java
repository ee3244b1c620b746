/*
 * Holds a listing record parsed by field name from the backend, readable only through getters. It
 * is Serializable, as are its Image and DisplayPrice members, so the whole listing can be stored
 * with Java serialization.
 */
package com.sylarix.yuwan.model.main;

import java.io.Serializable;
import java.util.List;

/**
 * One listing. type_key tells the kind: 1 an item for sale, 2 an auction, 3 a giveaway.
 */
public class GoodsItemInfo implements Serializable {

    private String id;
    private String type_key;
    private UserInfo user;
    /**
     * These are image store keys, not URLs. Turn each one into a URL with the image URL helper, as
     * PhotoViewActivity does with 720 by 1280.
     */
    private List<Image> images;
    private String display_title;
    private String description;
    /**
     * price and current_price are raw amounts. Their display_ counterparts carry the currency
     * symbol and the formatted text for showing.
     */
    private String price;
    private DisplayPrice display_price;
    private String current_price;
    private DisplayPrice display_current_price;
    /**
     * This is the only primitive field, so a missing value parses to 0.0 rather than null.
     */
    private double bid_increment;
    private String bid_expired_at;
    private String delivery_fee;
    /**
     * The coordinates arrive as strings and must be parsed before any distance or map arithmetic.
     */
    private String lat;
    private String lon;
    private String state;
    private String display_address;
    private String created_at;
    /**
     * The counters are strings, so they compare as text unless they are parsed first: for example,
     * "9" sorts after "10".
     */
    private String clicks_count;
    private String apply_count;
    private String comments_count;

    public String getId() {
        return id;
    }

    public String getType_key() {
        return type_key;
    }

    public UserInfo getUser() {
        return user;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getDisplay_title() {
        return display_title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public DisplayPrice getDisplay_price() {
        return display_price;
    }

    public String getCurrent_price() {
        return current_price;
    }

    public DisplayPrice getDisplay_current_price() {
        return display_current_price;
    }

    public double getBid_increment() {
        return bid_increment;
    }

    public String getBid_expired_at() {
        return bid_expired_at;
    }

    public String getDelivery_fee() {
        return delivery_fee;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getState() {
        return state;
    }

    public String getDisplay_address() {
        return display_address;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getClicks_count() {
        return clicks_count;
    }

    public String getApply_count() {
        return apply_count;
    }

    public String getComments_count() {
        return comments_count;
    }
}
