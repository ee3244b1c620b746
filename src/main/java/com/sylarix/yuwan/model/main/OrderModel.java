/*
 * Serializable details of one order. It holds the goods item and its images, a user and a seller,
 * and the price and delivery fee as raw strings and as DisplayPrice objects. It also holds a state
 * string and a delivery address split into separate fields next to delivery_address_id.
 */
package com.sylarix.yuwan.model.main;

import java.io.Serializable;
import java.util.List;

public class OrderModel implements Serializable{

    /**
     * Prices come in two forms, a DisplayPrice object and a raw string (price, delivery_fee). The
     * getters return each as stored and never convert one into the other.
     */
    private DisplayPrice display_price;
    private List<Image> images;
    /**
     * The address is held as five flat fields, not one object. Setting delivery_address_id does
     * not update them, so the id and these fields must be set together to stay consistent.
     */
    private String delivery_address_real_name;
    private String delivery_address_address;
    private String delivery_address_postcode;
    private String delivery_address_mobile;
    private String delivery_address_label;
    /**
     * number and id are separate strings, with no link between them enforced here.
     */
    private String number;
    private String id;
    /**
     * This class pairs user with seller, whereas OrderListModel holds buyer and seller, so mapping
     * between the two classes must rename that field.
     */
    private UserInfo user;
    private UserInfo seller;
    private String goods_item_id;
    private String delivery_address_id;
    private String price;
    private String delivery_fee;
    private DisplayPrice display_delivery_fee;
    /**
     * State is a free-form string rather than an enum, so any value can be set and checks must
     * compare strings.
     */
    private String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getGoods_item_id() {
        return goods_item_id;
    }

    public void setGoods_item_id(String goods_item_id) {
        this.goods_item_id = goods_item_id;
    }

    /**
     * The images list is returned as stored, so callers share and can change this object's list.
     */
    public List<Image> getImages() {
        return images;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public String getDelivery_address_id() {
        return delivery_address_id;
    }

    public void setDelivery_address_id(String delivery_address_id) {
        this.delivery_address_id = delivery_address_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(String delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public DisplayPrice getDisplay_price() {
        return display_price;
    }

    public void setDisplay_price(DisplayPrice display_price) {
        this.display_price = display_price;
    }

    public DisplayPrice getDisplay_delivery_fee() {
        return display_delivery_fee;
    }

    public void setDisplay_delivery_fee(DisplayPrice display_delivery_fee) {
        this.display_delivery_fee = display_delivery_fee;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDelivery_address_label() {
        return delivery_address_label;
    }

    public void setDelivery_address_label(String delivery_address_label) {
        this.delivery_address_label = delivery_address_label;
    }

    public String getDelivery_address_real_name() {
        return delivery_address_real_name;
    }

    public void setDelivery_address_real_name(String delivery_address_real_name) {
        this.delivery_address_real_name = delivery_address_real_name;
    }

    public String getDelivery_address_mobile() {
        return delivery_address_mobile;
    }

    public void setDelivery_address_mobile(String delivery_address_mobile) {
        this.delivery_address_mobile = delivery_address_mobile;
    }

    public String getDelivery_address_address() {
        return delivery_address_address;
    }

    public void setDelivery_address_address(String delivery_address_address) {
        this.delivery_address_address = delivery_address_address;
    }

    public String getDelivery_address_postcode() {
        return delivery_address_postcode;
    }

    public void setDelivery_address_postcode(String delivery_address_postcode) {
        this.delivery_address_postcode = delivery_address_postcode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
