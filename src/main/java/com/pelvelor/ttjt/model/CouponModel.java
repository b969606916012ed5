/*
 * Holds one coupon as read from the server, read-only. Money and Fullmoney are floats and may not
 * hold a decimal such as 0.1 exactly.
 */
package com.pelvelor.ttjt.model;

import java.io.Serializable;

/**
 * A coupon: Money off the repayment of a loan of at least Fullmoney. IsOver 1 expired, State 1 used.
 */
public class CouponModel implements Serializable {
    private int ID;
    private String Name;
    private float Money;
    private float Fullmoney;
    private int IsOver;
    private int State;
    /**
     * The end time is kept as the server's text.
     */
    private String EndTime;

    public int getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public float getMoney() {
        return Money;
    }

    public float getFullmoney() {
        return Fullmoney;
    }

    public int getIsOver() {
        return IsOver;
    }

    public int getState() {
        return State;
    }

    public String getEndTime() {
        return EndTime;
    }
}
