package com.sylarix.yuwan.model.main;

/**
 * The payment option that an order's payment log records, as the order's options name it.
 */
public class OrderPaymentMethodModel extends PayTypeModel {
}
