/*
 * Read-only holder for one application's progress row: every field is text kept as received, and
 * with no setters or constructor the values arrive only when the reply is deserialized, and the
 * getters hand them out unchanged.
 */
package com.dortavia.teacherhelper.model;

import com.dortavia.dortavia_lib.lib.bean.BaseResponse;

/**
 * One application in the progress list, an item of "applyList" in the getDrivingProgress reply.
 */
public class ProgressItem extends BaseResponse {

    private static final long serialVersionUID = 1L;

    /** "040" once the loan was paid out. */
    private String status;
    private String statusName;
    private String createTime;
    private String name;
    private String cellphone;
    private String amount;
    private String term;
    private String applicationDate;
    private String loanDate;

    /**
     * The status is a text code, so a check such as the paid-out "040" needs string equality, not
     * ==.
     */
    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getName() {
        return name;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getAmount() {
        return amount;
    }

    public String getTerm() {
        return term;
    }

    public String getApplicationDate() {
        return applicationDate;
    }

    public String getLoanDate() {
        return loanDate;
    }
}
