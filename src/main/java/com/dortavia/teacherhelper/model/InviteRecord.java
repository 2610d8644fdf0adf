package com.dortavia.teacherhelper.model;

import com.dortavia.dortavia_lib.lib.bean.BaseResponse;

/**
 * One invitation: an item of "coachList" (referrerPhone) or of "studentList" (studentPhone).
 */
public class InviteRecord extends BaseResponse {

    private static final long serialVersionUID = 1L;

    /** Phone of the invited coach. */
    private String referrerPhone;
    /** Phone of the invited student. */
    private String studentPhone;
    private String inviteTime;

    public String getReferrerPhone() {
        return referrerPhone;
    }

    public String getStudentPhone() {
        return studentPhone;
    }

    public String getInviteTime() {
        return inviteTime;
    }
}
