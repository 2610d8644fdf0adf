/*
 * Holds one request and one callback, both set after construction, and passes the JSON reply or
 * the Volley error to the callback together with that request. setRequest must come before a reply
 * arrives, or the callback receives null.
 */
package com.dortavia.dortavia_lib.lib.net;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Hands a request's JSON reply, or its error, to a callback together with the request.
 */
public class JsonResponseHandler implements Response.ErrorListener {
    private Callback callback;
    private Request request;

    public interface Callback {
        void onSuccess(Request request, JSONObject response);

        void onFailed(Request request, VolleyError error);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public void onResponse(JSONObject response) {
        // With no callback set, the reply is dropped without notice.
        if (callback != null) {
            callback.onSuccess(request, response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (callback != null) {
            callback.onFailed(request, error);
        }
    }
}
