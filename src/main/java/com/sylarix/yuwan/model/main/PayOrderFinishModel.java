/*
 * Holds an order record: identifiers, four amounts, buyer and seller records, a delivery address
 * split into separate strings, a display state, per-party action lists and a payment log. Every
 * member is a plain getter or setter over one field, so the class computes nothing and checks
 * nothing; callers fill it field by field and read the values back unchanged. Because it
 * implements Serializable, Java serialization also walks the UserInfo, OrderPaymentLogModel and
 * List members, so their runtime classes must be serializable too or writing the object throws
 * NotSerializableException.
 */
package com.sylarix.yuwan.model.main;

import java.io.Serializable;
import java.util.List;

public class PayOrderFinishModel implements Serializable {

    private String id;
    private String number;
    private String goods_item_id;
    private String image_key;
    private String description;
    /**
     * The four money values are kept as strings; nothing here parses them or checks that
     * final_amount or total_amount agree with amount plus delivery_fee, so any mismatch passes
     * through as given.
     */
    private String amount;
    private String delivery_fee;
    private String final_amount;
    private String total_amount;

    /**
     * buyer and seller are full UserInfo objects rather than the plain strings used in
     * PayOrderModel, and both are null until set.
     */
    private UserInfo buyer;
    private UserInfo seller;
    /**
     * The delivery address is flattened into six separate strings, so an address must be copied
     * field by field; there is no single object to assign.
     */
    private String delivery_address_id;
    private String delivery_address_label;
    private String delivery_address_real_name;
    private String delivery_address_mobile;
    private String delivery_address_address;
    private String delivery_address_postcode;

    private String display_state;
    /**
     * The action lists are stored and returned as the same reference with no copy, so changing a
     * list obtained from the getter changes this model too; both are null until set.
     */
    private List<String> buyer_actions;
    private List<String> seller_actions;
    private OrderPaymentLogModel payment_log;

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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(String delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public String getFinal_amount() {
        return final_amount;
    }

    public void setFinal_amount(String final_amount) {
        this.final_amount = final_amount;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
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

    public String getDelivery_address_id() {
        return delivery_address_id;
    }

    public void setDelivery_address_id(String delivery_address_id) {
        this.delivery_address_id = delivery_address_id;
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

    public String getDisplay_state() {
        return display_state;
    }

    public void setDisplay_state(String display_state) {
        this.display_state = display_state;
    }

    public List<String> getBuyer_actions() {
        return buyer_actions;
    }

    public void setBuyer_actions(List<String> buyer_actions) {
        this.buyer_actions = buyer_actions;
    }

    public List<String> getSeller_actions() {
        return seller_actions;
    }

    public void setSeller_actions(List<String> seller_actions) {
        this.seller_actions = seller_actions;
    }

    public OrderPaymentLogModel getPayment_log() {
        return payment_log;
    }

    /**
     * No check ties payment_log to display_state or to the amounts, so either can be set without
     * the other.
     */
    public void setPayment_log(OrderPaymentLogModel payment_log) {
        this.payment_log = payment_log;
    }
}
