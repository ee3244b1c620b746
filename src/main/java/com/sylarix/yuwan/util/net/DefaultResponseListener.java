package com.sylarix.yuwan.util.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * One object for both outcomes of a request: the parsed answer goes to onSuccess, a network or
 * parse failure to onError.
 */
public abstract class DefaultResponseListener<T> implements Response.Listener<T>, Response.ErrorListener {

    public abstract void onSuccess(T response);

    public abstract void onError(VolleyError error);

    @Override
    public void onResponse(T response) {
        onSuccess(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onError(error);
    }
}
