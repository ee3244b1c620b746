package com.sylarix.yuwan.model.base;

import java.io.Serializable;

/**
 * Upload token for the image store, as the init answer's config gives it.
 */
public class QiNiuToken implements Serializable {

    private String qiniu_token;
}
