package com.dortavia.teacherhelper.model;

/**
 * One bank branch, an item of "bankList" in the bankList reply.
 */
public class BankBranch {

    /** Branch code, sent back as "cardBankCnaps". */
    private String cardBankCnapId;
    /** Branch name. */
    private String cardBankCnap;

    public String getCardBankCnapId() {
        return cardBankCnapId;
    }

    public String getCardBankCnap() {
        return cardBankCnap;
    }
}
