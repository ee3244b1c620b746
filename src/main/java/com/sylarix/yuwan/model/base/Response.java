package com.sylarix.yuwan.model.base;

import com.google.gson.JsonElement;

/**
 * Envelope of every answer of the backend. code "1111" means success; msg is the message to show;
 * data is kept as parsed JSON, so both its toString() and Gson's toJson(data) give JSON text with
 * every value as the server wrote it.
 */
public class Response {

    private String code;
    private String msg;
    private JsonElement data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data;
    }
}
