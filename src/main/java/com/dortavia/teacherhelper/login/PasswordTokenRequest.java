/*
 * Volley POST request that exchanges a username and password for a token through a password grant.
 * getBody form-encodes grant_type, sys, the username and the password passed through
 * PasswordEncoder.encode, and the client Authorization header comes from ApiConfig. The response
 * body is decoded as UTF-8 text, then parsed into a JSONObject for the success listener. A failed
 * parse goes to the error listener as a ParseError.
 */
package com.dortavia.teacherhelper.login;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dortavia.dortavia_lib.lib.common.ApiConfig;
import com.dortavia.dortavia_lib.lib.log.DebugLog;
import com.dortavia.dortavia_lib.lib.net.JsonResponseHandler;
import com.dortavia.dortavia_lib.lib.net.PasswordEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PasswordTokenRequest extends Request {
    private final String tag = PasswordTokenRequest.class.getSimpleName();
    private final String tokenKey = "token";
    private final String userIdKey = "userId";
    private final String dataKey = "data";
    private String username;
    private String password;
    private Context context;

    private final JsonResponseHandler listener;

    @Override
    protected void deliverResponse(Object o) {
        dispatchResponse((String) o);
    }

    public PasswordTokenRequest(Context context, String url, String username, String password, JsonResponseHandler listener,
                           JsonResponseHandler errorListener) {
        super(Method.POST, url, errorListener);
        DebugLog.info(tag, "url: " + url);
        this.username = username;
        this.password = password;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", ApiConfig.getClientAuthorization());
        return headers;
    }

    @Override
    public byte[] getBody() {
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("grant_type", "password");
            params.put("sys", "pbes");
            params.put("username", username);
            // If encode throws, the catch below swallows it after the earlier puts, so the body is
            // still sent, holding grant_type, sys and username but no password field.
            params.put("password", PasswordEncoder.encode(password));
        } catch (Exception e) {
            e.printStackTrace();

        }
        if (params != null && params.size() > 0) {
            return encodeParams(params, getParamsEncoding());
        }
        return null;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String str = new String(response.data, "utf-8");
            return Response.success(str,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch exists only for
            // the checked exception.
            return Response.error(new ParseError(e));
        }
    }

    protected void dispatchResponse(String response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            listener.onResponse(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            // A body that is not valid JSON reaches the caller as a ParseError through the error
            // listener, like a network failure.
            deliverError(new ParseError(e));
        }
    }


    /**
     * Produces URL-encoded pairs each followed by '&', e.g.
     * grant_type=password&sys=pbes&username=a%40b&password=...& in HashMap order, where '@'
     * becomes %40 and a space becomes '+'.
     */
    private byte[] encodeParams(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry: params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // An unknown charset name becomes an unchecked exception, since getBody cannot throw
            // checked ones.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }


    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

}
