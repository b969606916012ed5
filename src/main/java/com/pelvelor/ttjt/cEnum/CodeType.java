/*
 * Register sends 1 and ResetPwd sends 2; the values are explicit, so reordering the constants does
 * not change what is sent.
 */
package com.pelvelor.ttjt.cEnum;

/**
 * Purpose of an SMS code request; val is the numeric code sent to the server.
 */
public enum CodeType {
    Register(1), ResetPwd(2);

    private int val;

    private CodeType(int v) {
        this.val = v;
    }

    public int getVal() {
        return val;
    }
}
