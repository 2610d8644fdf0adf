package com.dortavia.dortavia_lib.lib.common;

import android.util.Base64;

/**
 * The server's base URL (one setting, pointing at this machine unless set otherwise) and the
 * client credentials sent to the token endpoint.
 */
public class ApiConfig {
    private static final String CLIENT_ID = "teacherhelper";
    private static final String CLIENT_SECRET = "teacherhelper-secret";

    private static String baseUrl = "http://localhost:8080/";

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * @param url the server root; a missing trailing "/" is added
     */
    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    /**
     * @return an absolute URL as it is, else the base URL joined with the path
     */
    public static String buildUrl(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return baseUrl + path;
    }

    public static String getClientAuthorization() {
        String credentials = CLIENT_ID + ":" + CLIENT_SECRET;
        return "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
    }
}
