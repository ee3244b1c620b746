package com.sylarix.yuwan.util.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * A Volley request that sends the given form parameters and headers and parses the JSON answer
 * with Gson into the type of the TypeToken.
 */
public class GsonRequest<T> extends Request<T> {

    private static final Gson gson = new Gson();
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final TypeToken<T> type;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Map<String, String> params, Map<String, String> headers,
                       TypeToken<T> type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, encodeUrl(url), errorListener);
        this.params = params;
        this.headers = headers;
        this.type = type;
        this.listener = listener;
    }

    /**
     * Percent-encodes, as UTF-8, the characters that a URL may not hold as they are (spaces, other
     * characters outside printable ASCII, and " < > \ ^ ` { | }), which the callers put in query
     * strings unencoded. Android's HTTP client sends them encoded so; this makes every HTTP stack
     * send the same.
     */
    private static String encodeUrl(String url) {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                out.append('%').append(String.format("%02X", c));
            } else {
                out.append((char) c);
            }
        }
        return out.toString();
    }

    @Override
    protected Map<String, String> getParams() {
        return params == null ? Collections.<String, String>emptyMap() : params;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            T result = gson.fromJson(new String(response.data, StandardCharsets.UTF_8), type.getType());
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
