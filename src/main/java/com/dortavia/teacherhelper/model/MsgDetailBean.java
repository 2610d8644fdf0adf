package com.dortavia.teacherhelper.model;

import com.dortavia.dortavia_lib.lib.bean.BaseResponse;

/**
 * One push message, an item of "messageList" in the queryPushMessage reply.
 */
public class MsgDetailBean extends BaseResponse {

    private static final long serialVersionUID = 1L;

    private String id;
    /** "0" unread, "1" read. */
    private String isRead;
    /** Shown as the title. */
    private String approveResult;
    private String message;
    private String registerTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getApproveResult() {
        return approveResult;
    }

    public void setApproveResult(String approveResult) {
        this.approveResult = approveResult;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }
}
