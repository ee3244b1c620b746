/*
 * Holds a read-only order preview parsed from the backend, whose nested lists are AddressInfo and
 * PayTypeModel records.
 */
package com.sylarix.yuwan.model.main;

import java.util.List;

/**
 * The preview of an order before it is paid: amounts, seller, addresses and payment options.
 */
public class CreateOrderModel {

    /**
     * total_amount, final_amount and delivery_fee stay as the server's strings. Nothing here adds,
     * checks or formats them.
     */
    private String total_amount;
    private String final_amount;
    private String delivery_fee;
    private String seller;
    private List<AddressInfo> delivery_addresses;
    private List<PayTypeModel> payment_method_options;

    public String getTotal_amount() {
        return total_amount;
    }

    public String getFinal_amount() {
        return final_amount;
    }

    public String getDelivery_fee() {
        return delivery_fee;
    }

    public String getSeller() {
        return seller;
    }

    public List<AddressInfo> getDelivery_addresses() {
        return delivery_addresses;
    }

    public List<PayTypeModel> getPayment_method_options() {
        return payment_method_options;
    }
}
