/*
 * Serializable record of a payment: its id, the selected payment method option as an
 * OrderPaymentMethodModel, and a display string for that method.
 */
package com.sylarix.yuwan.model.main;

import java.io.Serializable;

public class OrderPaymentLogModel implements Serializable{
    private OrderPaymentMethodModel payment_method_option;
    private String id;
    /**
     * Set apart from payment_method_option, so one can be present while the other is still null.
     */
    private String display_payment_method;

    public String getDisplay_payment_method() {
        return display_payment_method;
    }

    public void setDisplay_payment_method(String display_payment_method) {
        this.display_payment_method = display_payment_method;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public OrderPaymentMethodModel getPayment_method_option() {

        return payment_method_option;
    }

    public void setPayment_method_option(OrderPaymentMethodModel payment_method_option) {
        this.payment_method_option = payment_method_option;
    }
}
