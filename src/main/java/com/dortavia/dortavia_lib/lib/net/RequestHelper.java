package com.dortavia.dortavia_lib.lib.net;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class RequestHelper {

    /**
     * Receives the reply of a request sent through RequestSender; request.getTag() is the tag
     * it was sent with.
     */
    public interface RequestListener {
        void onSuccess(Request request, JSONObject response);

        void onFailed(Request request, VolleyError error);
    }
}
