/*
 * Builds a Volley POST whose fields are taken from the form when it is created and whose headers
 * are read from preferences when it is sent; send also queues it on the shared queue, while create
 * only returns it. The reply body is parsed as a JSON object, and the reply or any error reaches
 * the listener with the request, whose tag is the caller's.
 */
package com.dortavia.dortavia_lib.lib.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dortavia.dortavia_lib.lib.common.ApiConfig;
import com.dortavia.dortavia_lib.lib.util.PrefUtil;
import com.dortavia.dortavia_lib.lib.util.StringUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a form to the server: a POST to ApiConfig.buildUrl(form "action") carrying the other
 * entries as form fields (text as it is, any other value as its JSON text) and the stored
 * Authorization. The JSON reply, or the error, goes to the listener.
 */
public class RequestSender {
    private static final Gson GSON = new Gson();

    public static Request send(Context context, Map<String, Object> form, RequestHelper.RequestListener listener, String tag) {
        Request request = create(context, form, listener, tag);
        RequestQueueManager.getInstance(context).getRequestQueue().add(request);
        return request;
    }

    public static Request create(final Context context, Map<String, Object> form,
                                 final RequestHelper.RequestListener listener, String tag) {
        final Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : form.entrySet()) {
            Object value = entry.getValue();
            // "action" names the endpoint and is not sent as a field, and null values are dropped;
            // for example {action:"user/login", name:"a", ids:[1,2]} posts name=a and ids=[1,2] to
            // the base URL + "user/login".
            if ("action".equals(entry.getKey()) || value == null) {
                continue;
            }
            params.put(entry.getKey(), value instanceof String ? (String) value : GSON.toJson(value));
        }
        // The error listener is made before the request exists, so it reads the request through
        // this one-slot array, filled right after construction.
        final Request[] self = new Request[1];
        Request<JSONObject> request = new Request<JSONObject>(Request.Method.POST,
                ApiConfig.buildUrl((String) form.get("action")), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailed(self[0], error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Read when Volley sends the request, not when it is created, so a token stored in
                // between is still used; without a user token the value under
                // "key_client_authorization" is sent instead.
                String authorization = PrefUtil.getString(context, "Authorization");
                if (StringUtil.isEmpty(authorization)) {
                    authorization = PrefUtil.getString(context, "key_client_authorization");
                }
                headers.put("Authorization", authorization);
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // A body that is not a JSON object, an empty one included, becomes a
                    // ParseError and reaches the listener's onFailed.
                    return Response.success(new JSONObject(new String(response.data, "UTF-8")),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return Response.error(new ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(JSONObject response) {
                // this is the request itself, so the listener can read its tag.
                listener.onSuccess(this, response);
            }
        };
        self[0] = request;
        request.setTag(tag);
        // Replies are not cached, so each form post goes to the server.
        request.setShouldCache(false);
        // A form is sent once: a retry could repeat an invite or a withdrawal.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }
}
