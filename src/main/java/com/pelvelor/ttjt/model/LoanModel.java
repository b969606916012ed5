/*
 * Carries the four terms of a loan application, each with a getter and setter, and is Serializable
 * so it can be handed on as one object. Nothing here derives Fee or BackMoney from Money and Term,
 * so whoever changes the amount or term must set them too.
 */
package com.pelvelor.ttjt.model;

import java.io.Serializable;

/**
 * A loan being applied for: amount, term in days, fee and repayment.
 */
public class LoanModel implements Serializable {
    private float Money;
    private int Term;
    private float Fee;
    private float BackMoney;

    public float getMoney() {
        return Money;
    }

    public void setMoney(float money) {
        Money = money;
    }

    public int getTerm() {
        return Term;
    }

    public void setTerm(int term) {
        Term = term;
    }

    public float getFee() {
        return Fee;
    }

    public void setFee(float fee) {
        Fee = fee;
    }

    public float getBackMoney() {
        return BackMoney;
    }

    public void setBackMoney(float backMoney) {
        BackMoney = backMoney;
    }
}
