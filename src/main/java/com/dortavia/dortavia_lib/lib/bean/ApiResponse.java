/*
 * Response bean parsed from request bodies; BaseFragment reads isSuccess, isLoginExpired and the
 * new token fields from it to route each response.
 */
package com.dortavia.dortavia_lib.lib.bean;

import org.json.JSONObject;

public class ApiResponse extends BaseResponse {
    // has investor
    public static final int IS_INVESTOR = -113;
    public static final int OK = 1;

    public static final String IMG_OK= "000000";


    public String erroCode;
    public String responseCode;
    public String responseMsg;

    public int resultCode;

    public String errorDesc;
    private String new_access_token;
    private String new_token_type;

    public String getNew_access_token() {
        return new_access_token;
    }

    public void setNew_access_token(String new_access_token) {
        this.new_access_token = new_access_token;
    }

    public String getNew_token_type() {
        return new_token_type;
    }

    public void setNew_token_type(String new_token_type) {
        this.new_token_type = new_token_type;
    }

    /**
     * Either success marker is enough; e.g. resultCode 0 with responseCode "000000" counts as
     * success, and resultCode 1 does whatever responseCode holds.
     */
    public boolean isSuccess() {
        if (resultCode == OK) {
            return true;
        } else if (IMG_OK.equals(responseCode)) {
            return true;
        }
        return false;
    }

    public static boolean isOK(JSONObject resultObj) {
        // Reads the JSON field "code", not resultCode; optInt gives 0 when the field is missing,
        // so such a body is not OK.
        return resultObj.optInt("code") == OK;
    }

    public static boolean isOK(int resultCode) {// 与JSONObject却别开
        return resultCode == OK;
    }

    public boolean isInvestor() {
        return resultCode == IS_INVESTOR;
    }

    public boolean isLoginExpired() {
        // Calling equals on the constant makes a null erroCode give false instead of throwing.
        return LOGIN_EXPIRED.equals(erroCode);
    }

    public static final String LOGIN_EXPIRED = "ZUUL-010104";
}
