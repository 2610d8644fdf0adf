/*
 * Read-only row for one application not yet archived. Like the progress row, it carries the
 * applicant, amount, term and status as received text. It adds the application keys, the
 * per-instalment amount, the channel, the review time and the remark. With no setters, values
 * arrive only through deserialization.
 */
package com.dortavia.teacherhelper.model;

import com.dortavia.dortavia_lib.lib.bean.BaseResponse;

/**
 * One not yet archived application, an item of "applyList" in the queryUnarchiveStuList reply.
 */
public class UnfileInfo extends BaseResponse {

    private static final long serialVersionUID = 1L;

    /**
     * appNo is what UploadParams takes as its business key when this application's images are
     * sent.
     */
    private String appNo;
    private String barCode;
    private String createTime;
    private String name;
    private String cellphone;
    private String amount;
    private String term;
    /** Amount per instalment. */
    private String termLmt;
    private String channelForShort;
    private String examineTime;
    /** "040" once the loan was paid out. */
    private String status;
    private String loanDate;
    /** Remark; may be empty. */
    private String backDesc;

    public String getAppNo() {
        return appNo;
    }

    public String getBarCode() {
        return barCode;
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

    public String getTermLmt() {
        return termLmt;
    }

    public String getChannelForShort() {
        return channelForShort;
    }

    public String getExamineTime() {
        return examineTime;
    }

    /**
     * Compared as text, for example "040".equals(getStatus()) for a paid-out loan.
     */
    public String getStatus() {
        return status;
    }

    public String getLoanDate() {
        return loanDate;
    }

    public String getBackDesc() {
        return backDesc;
    }
}
