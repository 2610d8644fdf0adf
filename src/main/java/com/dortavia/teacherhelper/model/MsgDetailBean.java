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

    public String getIsRead() {
        return isRead;
    }

    public String getApproveResult() {
        return approveResult;
    }

    public String getMessage() {
        return message;
    }

    public String getRegisterTime() {
        return registerTime;
    }
}
