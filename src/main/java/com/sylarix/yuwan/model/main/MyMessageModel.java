package com.sylarix.yuwan.model.main;

import java.util.List;

/**
 * A notice about one of my items or orders. type is "Notification::SurplusGoodsItemNotification",
 * "...PaiGoodsItemNotification" or "...FreeGoodsItemNotification"; order_id is empty when no order
 * goes with it.
 */
public class MyMessageModel {

    private String id;
    private String type;
    private String message;
    private String order_id;
    private String goods_item_id;
    private String seller_id;
    private String user_id;
    private String updated_at;
    private List<Image> images;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getGoods_item_id() {
        return goods_item_id;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public List<Image> getImages() {
        return images;
    }
}
