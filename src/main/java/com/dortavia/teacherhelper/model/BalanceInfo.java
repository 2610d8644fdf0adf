package com.dortavia.teacherhelper.model;

import java.io.Serializable;

/**
 * The "data" object of the queryUserBalance reply. Passed between screens in a Bundle.
 */
public class BalanceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Amount that can be withdrawn, as text. */
    private String availBalance;
    /** ID card number of the account holder, sent on withdraw. */
    private String idNo;
    private BankCard bankCard;

    public String getAvailBalance() {
        return availBalance;
    }

    public String getIdNo() {
        return idNo;
    }

    public BankCard getBankCard() {
        return bankCard;
    }

    /**
     * The bank card that withdrawals go to.
     */
    public static class BankCard implements Serializable {

        private static final long serialVersionUID = 1L;

        /** Card number; the last four digits are shown. */
        private String bankNumber;
        private String bankName;
        private String cardId;

        public String getBankNumber() {
            return bankNumber;
        }

        public String getBankName() {
            return bankName;
        }

        public String getCardId() {
            return cardId;
        }
    }
}
