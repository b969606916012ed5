/*
 * Holds one certification item as the server lists it, with a name, two image urls and a submit
 * state; only the state can be changed here, through setIsTiJiao.
 */
package com.pelvelor.ttjt.model;

/**
 * A certification item. Code "baseinfo", "phone" and "bank" are the ones the app can open.
 * IsTiJiao: -1 not submitted, 0 under review, 1 passed, 2 failed.
 */
public class CertificationModel {
    private String Name;
    private String Code;
    private String ImgUrl;
    private String ImgUrl1;
    /**
     * Starts at -1, so an item whose state is never written reads as not submitted.
     */
    private int IsTiJiao = -1;

    public String getName() {
        return Name;
    }

    public String getCode() {
        return Code;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getImgUrl1() {
        return ImgUrl1;
    }

    public int getIsTiJiao() {
        return IsTiJiao;
    }

    public void setIsTiJiao(int isTiJiao) {
        IsTiJiao = isTiJiao;
    }
}
