package com.dortavia.teacherhelper.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.dortavia.dortavia_lib.lib.net.RequestHelper.RequestListener;
import com.dortavia.dortavia_lib.lib.net.RequestSender;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a form like a screen request does, outside any screen: the whole JSON reply goes to the
 * handler as Message.obj. A transport error arrives as {"resultCode":0,"errorDesc":message}.
 */
public class RequestHelper {

    /**
     * @param retry whether a timed-out request is sent once more
     */
    public static void sendRequest(RequestQueue queue, Map<String, Object> params, Context context,
                                   final Handler handler, boolean retry) {
        Request request = RequestSender.create(context, params, new RequestListener() {
            @Override
            public void onSuccess(Request request, JSONObject response) {
                handler.sendMessage(Message.obtain(handler, 0, response));
            }

            @Override
            public void onFailed(Request request, VolleyError error) {
                JSONObject response = new JSONObject();
                try {
                    response.put("resultCode", 0);
                    response.put("errorDesc", String.valueOf(error.getMessage()));
                } catch (JSONException ignored) {
                }
                handler.sendMessage(Message.obtain(handler, 0, response));
            }
        }, null);
        request.setRetryPolicy(new DefaultRetryPolicy(15000, retry ? 1 : 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
