/*
 * Holds the member profile, stored in a local table through LitePal's DataSupport base. UID,
 * Mobile, NickName, TrueName, CardNo and HeadImg have getters only, while education, marriage,
 * occupation, the JT and GZ area and address fields, Jjtime and the company fields have setters so
 * they can be edited. Each area level and each picker term is kept twice, as an id with a setter
 * only and a name with both, so an edit must set both halves; nothing here keeps them in step.
 */
package com.pelvelor.ttjt.model;

import org.litepal.crud.DataSupport;

/**
 * The member profile. Its fields are the server's keys and the columns of the local LitePal table;
 * id is the local row id.
 */
public class UserModel extends DataSupport {
    /**
     * Because it is a long named id, LitePal takes this field as its primary key and fills it on
     * save; it is unrelated to UID.
     */
    private long id;
    private int UID;
    private String Mobile;
    private String NickName;
    private String TrueName;
    private String CardNo;
    private String HeadImg;
    /**
     * EducationID, OccupationID and the area ids have setters only; this class never reads them
     * back.
     */
    private int EducationID;
    private String EducationName;
    /**
     * Marriage is an int code with no matching name field, unlike education and occupation.
     */
    private int Marriage;
    private int OccupationID;
    private String OccupationName;
    /**
     * The JT group holds an area as province, city and district, each an id and a name, plus a
     * free-text address; the GZ group below repeats that layout.
     */
    private int JTProvinceID;
    private String JTProvinceName;
    private int JTCityID;
    private String JTCityName;
    private int JTDisID;
    private String JTDisName;
    private String JTAddress;
    /**
     * Jjtime is kept as text, not parsed.
     */
    private String Jjtime;
    private int GZProvinceID;
    private String GZProvinceName;
    private int GZCityID;
    private String GZCityName;
    private int GZDisID;
    private String GZDisName;
    private String GZAddress;
    /**
     * The company name and phone are plain text and are not checked here.
     */
    private String CompanyName;
    private String CompanyMobile;

    public long getId() {
        return id;
    }

    public int getUID() {
        return UID;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getNickName() {
        return NickName;
    }

    public String getTrueName() {
        return TrueName;
    }

    public String getCardNo() {
        return CardNo;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setEducationID(int educationID) {
        EducationID = educationID;
    }

    public String getEducationName() {
        return EducationName;
    }

    public void setEducationName(String educationName) {
        EducationName = educationName;
    }

    public int getMarriage() {
        return Marriage;
    }

    public void setMarriage(int marriage) {
        Marriage = marriage;
    }

    public void setOccupationID(int occupationID) {
        OccupationID = occupationID;
    }

    public String getOccupationName() {
        return OccupationName;
    }

    public void setOccupationName(String occupationName) {
        OccupationName = occupationName;
    }

    public void setJTProvinceID(int JTProvinceID) {
        this.JTProvinceID = JTProvinceID;
    }

    public String getJTProvinceName() {
        return JTProvinceName;
    }

    public void setJTProvinceName(String JTProvinceName) {
        this.JTProvinceName = JTProvinceName;
    }

    public void setJTCityID(int JTCityID) {
        this.JTCityID = JTCityID;
    }

    public String getJTCityName() {
        return JTCityName;
    }

    public void setJTCityName(String JTCityName) {
        this.JTCityName = JTCityName;
    }

    public void setJTDisID(int JTDisID) {
        this.JTDisID = JTDisID;
    }

    public String getJTDisName() {
        return JTDisName;
    }

    public void setJTDisName(String JTDisName) {
        this.JTDisName = JTDisName;
    }

    public String getJTAddress() {
        return JTAddress;
    }

    public void setJTAddress(String JTAddress) {
        this.JTAddress = JTAddress;
    }

    public String getJjtime() {
        return Jjtime;
    }

    public void setJjtime(String jjtime) {
        Jjtime = jjtime;
    }

    public void setGZProvinceID(int GZProvinceID) {
        this.GZProvinceID = GZProvinceID;
    }

    public String getGZProvinceName() {
        return GZProvinceName;
    }

    public void setGZProvinceName(String GZProvinceName) {
        this.GZProvinceName = GZProvinceName;
    }

    public void setGZCityID(int GZCityID) {
        this.GZCityID = GZCityID;
    }

    public String getGZCityName() {
        return GZCityName;
    }

    public void setGZCityName(String GZCityName) {
        this.GZCityName = GZCityName;
    }

    public void setGZDisID(int GZDisID) {
        this.GZDisID = GZDisID;
    }

    public String getGZDisName() {
        return GZDisName;
    }

    public void setGZDisName(String GZDisName) {
        this.GZDisName = GZDisName;
    }

    public String getGZAddress() {
        return GZAddress;
    }

    public void setGZAddress(String GZAddress) {
        this.GZAddress = GZAddress;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getCompanyMobile() {
        return CompanyMobile;
    }

    public void setCompanyMobile(String companyMobile) {
        CompanyMobile = companyMobile;
    }
}
