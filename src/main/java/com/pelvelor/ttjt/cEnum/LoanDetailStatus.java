/*
 * Pairs each loan detail state with an int code, 0 to 5, and a display label.
 */
package com.pelvelor.ttjt.cEnum;

public enum  LoanDetailStatus {
    Status_Audit(0,"待审核"),Status_Advance(1,"放款中"),Status_Passed(2,"待还款"),
    Status_Completed(3,"已完成"),Status_Canceled(4,"已取消"),Status_Rejection(5,"已拒绝");

    private int val;
    private  String name;

    private LoanDetailStatus(int v, String n) {
        this.val = v;
        this.name = n;
    }

    public int getVal() {
        return val;
    }

    /**
     * Setters alter the shared enum constant itself, so every user of it sees the change.
     */
    public void setVal(int val) {
        this.val = val;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
