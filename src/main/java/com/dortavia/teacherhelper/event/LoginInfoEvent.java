package com.dortavia.teacherhelper.event;

/**
 * Posted after a successful password login, carrying what the login screen stores.
 */
public class LoginInfoEvent {

    private String userId;
    /** "&lt;token_type&gt; &lt;access_token&gt;", the value of the Authorization header. */
    private String authorization;
    /** The reply's "username". */
    private String workNum;
    /** The reply's "name". */
    private String userName;

    public LoginInfoEvent(String userId, String authorization, String workNum, String userName) {
        this.userId = userId;
        this.authorization = authorization;
        this.workNum = workNum;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getAuthorization() {
        return authorization;
    }

    public String getWorkNum() {
        return workNum;
    }

    public String getUserName() {
        return userName;
    }
}
