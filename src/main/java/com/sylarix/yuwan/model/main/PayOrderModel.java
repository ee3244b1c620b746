/*
 * Holds order fields much like PayOrderFinishModel but without its id, number, goods_item_id and
 * payment_log, and with buyer and seller as plain strings instead of UserInfo objects. Each member
 * is a bare getter or setter on one field, so values are kept exactly as passed, null included,
 * and nothing is computed. All fields are String or List<String>, so Java serialization of an
 * instance needs only the lists' runtime types to be serializable.
 */
package com.sylarix.yuwan.model.main;

import java.io.Serializable;
import java.util.List;

public class PayOrderModel implements Serializable {

    private String image_key;
    private String description;
    /**
     * seller, like buyer further down, is a single string here, not a UserInfo as in
     * PayOrderFinishModel, so code moving data between the two models must convert it since the
     * types do not assign to each other.
     */
    private String seller;
    /**
     * The six delivery_address fields are independent strings; nothing keeps them consistent with
     * delivery_address_id, so changing the id alone leaves the old address text in place.
     */
    private String delivery_address_id;
    private String delivery_address_label;
    private String delivery_address_real_name;
    private String delivery_address_mobile;
    private String delivery_address_address;
    private String delivery_address_postcode;

    private String display_state;
    /**
     * The action list setters keep the passed reference, so later edits to that list by the caller
     * are visible through the getters.
     */
    private List<String> buyer_actions;
    private List<String> seller_actions;
    /**
     * Amounts are strings with no parsing or sum check; for example, setting amount and
     * delivery_fee does not change final_amount or total_amount, which stay null until set
     * themselves.
     */
    private String amount;
    private String delivery_fee;
    private String final_amount;
    private String total_amount;

    private String buyer;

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

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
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

    public String getBuyer() {
        return buyer;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }
}
