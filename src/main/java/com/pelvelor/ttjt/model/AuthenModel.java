/*
 * Holds one int state per certification item, with getters only; each starts at -1, so a field
 * that is never written reads as not submitted.
 */
package com.pelvelor.ttjt.model;

/**
 * Certification status per item code: -1 not submitted, 0 under review, 1 passed, 2 failed.
 */
public class AuthenModel {
    private int baseinfo = -1;
    private int phone = -1;
    private int bank = -1;

    public int getBaseinfo() {
        return baseinfo;
    }

    public int getPhone() {
        return phone;
    }

    public int getBank() {
        return bank;
    }
}
