/*
 * Holds one loan as the server describes it, with a getter only for every server field. It is
 * Serializable, so a whole loan can be handed on as one object, and all its fields are Strings,
 * ints or a boolean.
 */
package com.pelvelor.ttjt.model;

import java.io.Serializable;

/**
 * A loan of the user as the server keeps it. LoanStatus is a LoanDetailStatus value; amounts are
 * texts with two decimals.
 */
public class BorrowModel implements Serializable {
    private int ID;
    private String LoanNo;
    private int LoanType;
    /**
     * LoanStatus is a plain int; nothing here checks that it is one of the LoanDetailStatus
     * values.
     */
    private int LoanStatus;
    /**
     * Times are kept as the server's text, unparsed.
     */
    private String ApplyTime;
    private int ApplyDay;
    /**
     * Amounts stay as the server's text, so any sum or comparison needs parsing first.
     */
    private String ApplyMoney;
    private String Applyfee;
    private String Userfee;
    private String Interest;
    private String CoMoney;
    private String YQMoney;
    private String BackM;
    private String AdoptMoney;
    private String AdoptBackM;
    private String LoanTime;
    private String BackTime;
    private String RepaymentTime;
    /**
     * detail is the one field with a setter, and that setter is named setIsDetail while its getter
     * is isDetail; callers use those two names.
     */
    private boolean detail;

    public int getID() {
        return ID;
    }

    public String getLoanNo() {
        return LoanNo;
    }

    public int getLoanType() {
        return LoanType;
    }

    public int getLoanStatus() {
        return LoanStatus;
    }

    public String getApplyTime() {
        return ApplyTime;
    }

    public int getApplyDay() {
        return ApplyDay;
    }

    public String getApplyMoney() {
        return ApplyMoney;
    }

    public String getApplyfee() {
        return Applyfee;
    }

    public String getUserfee() {
        return Userfee;
    }

    public String getInterest() {
        return Interest;
    }

    public String getCoMoney() {
        return CoMoney;
    }

    public String getYQMoney() {
        return YQMoney;
    }

    public String getBackM() {
        return BackM;
    }

    public String getAdoptMoney() {
        return AdoptMoney;
    }

    public String getAdoptBackM() {
        return AdoptBackM;
    }

    public String getLoanTime() {
        return LoanTime;
    }

    public String getBackTime() {
        return BackTime;
    }

    public String getRepaymentTime() {
        return RepaymentTime;
    }

    public boolean isDetail() {
        return detail;
    }

    public void setIsDetail(boolean detail) {
        this.detail = detail;
    }
}
