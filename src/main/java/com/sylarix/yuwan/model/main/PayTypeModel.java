package com.sylarix.yuwan.model.main;

import java.io.Serializable;

/**
 * A payment option of an order ("PINGXX_ALIPAY", "PINGXX_WECHAT_PAY", "PAYPAL", "FACE_TO_FACE_PAY").
 */
public class PayTypeModel implements Serializable {

    private String type;
    private String image_key;
    private String display_name;

    public String getType() {
        return type;
    }

    public String getImage_key() {
        return image_key;
    }

    public String getDisplay_name() {
        return display_name;
    }
}
