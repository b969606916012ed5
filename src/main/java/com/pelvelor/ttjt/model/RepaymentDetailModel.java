/*
 * An immutable row: name and detail are set once by the constructor and have no setters.
 */
package com.pelvelor.ttjt.model;

/**
 * One name/value row of a loan detail. color is a colour resource id, 0 for the default.
 */
public class RepaymentDetailModel {
    private String name;
    private String detail;
    private int color;

    /**
     * Neither argument is checked, so either may be null.
     */
    public RepaymentDetailModel(String name, String detail) {
        this.name = name;
        this.detail = detail;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public int getColor() {
        return color;
    }
}
