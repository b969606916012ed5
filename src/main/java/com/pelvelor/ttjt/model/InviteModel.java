/*
 * A read-only record of one invited user; the registration date stays as server text and Status as
 * a plain int code.
 */
package com.pelvelor.ttjt.model;

/**
 * A user registered with the current user's invite code. Status 0 pending, 1 passed, 2 rejected.
 */
public class InviteModel {
    private String Mobile;
    private String RegDate;
    private int Status;

    public String getMobile() {
        return Mobile;
    }

    public String getRegDate() {
        return RegDate;
    }

    public int getStatus() {
        return Status;
    }
}
