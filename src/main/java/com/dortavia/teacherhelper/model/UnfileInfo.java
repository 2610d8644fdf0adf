package com.dortavia.teacherhelper.model;

import com.dortavia.dortavia_lib.lib.bean.BaseResponse;

/**
 * One not yet archived application, an item of "applyList" in the queryUnarchiveStuList reply.
 */
public class UnfileInfo extends BaseResponse {

    private static final long serialVersionUID = 1L;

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

    public void setAppNo(String appNo) {
        this.appNo = appNo;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getTermLmt() {
        return termLmt;
    }

    public void setTermLmt(String termLmt) {
        this.termLmt = termLmt;
    }

    public String getChannelForShort() {
        return channelForShort;
    }

    public void setChannelForShort(String channelForShort) {
        this.channelForShort = channelForShort;
    }

    public String getExamineTime() {
        return examineTime;
    }

    public void setExamineTime(String examineTime) {
        this.examineTime = examineTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLoanDate() {
        return loanDate;
    }

    public void setLoanDate(String loanDate) {
        this.loanDate = loanDate;
    }

    public String getBackDesc() {
        return backDesc;
    }

    public void setBackDesc(String backDesc) {
        this.backDesc = backDesc;
    }
}
