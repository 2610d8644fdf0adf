/*
 * Holds the logged-in coach as one process-wide instance backed by a JSON copy in the app
 * preferences. getLoginUser reads that copy only when nothing is cached. setLoginUser replaces
 * both the cache and the copy. clearLoginUser drops the cache and blanks the stored copy, so the
 * next read goes back to the preferences.
 */
package com.dortavia.teacherhelper.model;

import com.dortavia.dortavia_lib.lib.util.JsonUtil;
import com.dortavia.dortavia_lib.lib.util.PrefUtil;
import com.dortavia.dortavia_lib.lib.util.StringUtil;
import com.dortavia.teacherhelper.BaseApplication;
import com.google.gson.Gson;

/**
 * The logged-in coach, parsed from the token reply and completed after login; kept in the
 * preferences so the login survives a restart.
 */
public class UserSession {
    private static final String PREF_KEY = "loginUser";
    /**
     * Cache shared by every caller; once filled, later getLoginUser calls skip the preferences
     * entirely.
     */
    private static UserSession loginUser;

    private String userId;
    private String phone;
    private String name;
    private String username;
    private String inviteCode;
    private String maxStudentCount;
    private String callPhone;
    private String isCoach;

    public static UserSession getLoginUser() {
        if (loginUser == null) {
            loginUser = JsonUtil.fromJson(PrefUtil.getString(BaseApplication.getContext(), PREF_KEY), UserSession.class);
        }
        return loginUser;
    }

    /**
     * The instance setters such as setInviteCode change only memory; the stored JSON keeps the old
     * values until setLoginUser is called again with the changed object.
     */
    public static void setLoginUser(UserSession user) {
        loginUser = user;
        PrefUtil.putString(BaseApplication.getContext(), PREF_KEY, new Gson().toJson(user));
    }

    public static boolean isLogin() {
        return getLoginUser() != null;
    }

    public static void clearLoginUser() {
        loginUser = null;
        PrefUtil.putString(BaseApplication.getContext(), PREF_KEY, "");
    }

    /**
     * @return the logged-in coach's user id, or the one stored at login
     */
    public static String getUserId() {
        // Falls back to the separate "userId" preference when there is no session or its userId is
        // empty, so an id stays available even if the session JSON lacks one.
        UserSession user = getLoginUser();
        if (user != null && !StringUtil.isEmpty(user.userId)) {
            return user.userId;
        }
        return PrefUtil.getString(BaseApplication.getContext(), "userId");
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getMaxStudentCount() {
        return maxStudentCount;
    }

    public void setMaxStudentCount(String maxStudentCount) {
        this.maxStudentCount = maxStudentCount;
    }

    public String getCallPhone() {
        return callPhone;
    }

    public void setCallPhone(String callPhone) {
        this.callPhone = callPhone;
    }

    public void setIsCoach(String isCoach) {
        this.isCoach = isCoach;
    }
}
