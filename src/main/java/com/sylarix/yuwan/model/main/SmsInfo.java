/*
 * Pairs an SMS validation code id with its value as two plain strings behind getters and setters;
 * unlike the order models it does not implement Serializable.
 */
package com.sylarix.yuwan.model.main;

public class SmsInfo {

    private String sms_validation_code_id;
    private String sms_validation_code_value;

    public String getSms_validation_code_id() {
        return sms_validation_code_id;
    }

    public void setSms_validation_code_id(String sms_validation_code_id) {
        this.sms_validation_code_id = sms_validation_code_id;
    }

    public String getSms_validation_code_value() {
        return sms_validation_code_value;
    }

    public void setSms_validation_code_value(String sms_validation_code_value) {
        this.sms_validation_code_value = sms_validation_code_value;
    }

}
