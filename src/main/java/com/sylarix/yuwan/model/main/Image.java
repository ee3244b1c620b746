package com.sylarix.yuwan.model.main;

import java.io.Serializable;

/**
 * A picture by its key in the image store.
 */
public class Image implements Serializable {

    private String key;

    public String getKey() {
        return key;
    }
}
