/*
 * A read-only title and contents pair; both stay null until filled.
 */
package com.pelvelor.ttjt.model;

/**
 * A help question or a user message: title and contents.
 */
public class FAQModel {
    private String Title;
    private String Contents;

    public String getTitle() {
        return Title;
    }

    public String getContents() {
        return Contents;
    }
}
