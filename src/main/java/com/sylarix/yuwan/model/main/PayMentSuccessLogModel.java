/*
 * Holds a payment receipt parsed from the backend. amount, payee, paid_at and number stay
 * read-only strings as the server sends them.
 */
package com.sylarix.yuwan.model.main;

/**
 * The receipt of a payment.
 */
public class PayMentSuccessLogModel {

    private String amount;
    private String payee;
    private String paid_at;
    private String number;

    public String getAmount() {
        return amount;
    }

    public String getPayee() {
        return payee;
    }

    public String getPaid_at() {
        return paid_at;
    }

    public String getNumber() {
        return number;
    }
}
