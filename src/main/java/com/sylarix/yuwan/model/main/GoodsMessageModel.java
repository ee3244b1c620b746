package com.sylarix.yuwan.model.main;

/**
 * One message of a chat about an item: a text, or a price offer with its status ("0" open, "1" accepted,
 * "2" refused).
 */
public class GoodsMessageModel {

    private String id;
    private UserInfo user;
    private UserInfo seller;
    private String content;
    private String price;
    private String status;
    private DisplayPrice display_price;

    public String getId() {
        return id;
    }

    public UserInfo getUser() {
        return user;
    }

    public UserInfo getSeller() {
        return seller;
    }

    public String getContent() {
        return content;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public DisplayPrice getDisplay_price() {
        return display_price;
    }
}
