package com.pelvelor.ttjt.model;

/**
 * A credit item from the server: a display name and an image url.
 */
public class CreditModel {
    private String Name;
    private String ImgUrl;

    public String getName() {
        return Name;
    }

    public String getImgUrl() {
        return ImgUrl;
    }
}
