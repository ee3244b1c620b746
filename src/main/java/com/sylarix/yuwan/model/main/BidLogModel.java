package com.sylarix.yuwan.model.main;

/**
 * One bid of an auction; b_id is its rank in the bid log, 1 for the leading bid.
 */
public class BidLogModel {

    private String b_id;
    private UserInfo user;
    private DisplayPrice display_price;
    private String created_at;

    public String getB_id() {
        return b_id;
    }

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }

    public UserInfo getUser() {
        return user;
    }

    public DisplayPrice getDisplay_price() {
        return display_price;
    }

    public String getCreated_at() {
        return created_at;
    }
}
