/*
 * Holds one bank card certification as plain fields: the bank by id and name, the holder, card
 * number and mobile, the opening branch with its number, and the branch's province, city and
 * district, each as an id and a name. Nothing links an id to its name, so the caller must set both
 * halves together.
 */
package com.pelvelor.ttjt.model;

/**
 * The user's bank card certification (sent to and read from the server with its field names).
 */
public class BankCertModel {
    /**
     * An int id left unset is 0, which cannot be told apart from a chosen id of 0.
     */
    private int BankID;
    private String BankName;
    private String Name;
    /**
     * Cardno, Mobile and Address have setters but no getters here, so this class only writes them.
     */
    private String Cardno;
    private String Mobile;
    private String OpenBankName;
    private String Address;
    private String BankNo;
    private int ProvinceID;
    private String ProName;
    private int CityID;
    private String CityName;
    private int DisID;
    private String DisName;

    public int getBankID() {
        return BankID;
    }

    public void setBankID(int bankID) {
        BankID = bankID;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setCardno(String cardno) {
        Cardno = cardno;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getOpenBankName() {
        return OpenBankName;
    }

    public void setOpenBankName(String openBankName) {
        OpenBankName = openBankName;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getBankNo() {
        return BankNo;
    }

    public void setBankNo(String bankNo) {
        BankNo = bankNo;
    }

    public void setProvinceID(int provinceID) {
        ProvinceID = provinceID;
    }

    public String getProName() {
        return ProName;
    }

    public void setProName(String proName) {
        ProName = proName;
    }

    public void setCityID(int cityID) {
        CityID = cityID;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public int getDisID() {
        return DisID;
    }

    public void setDisID(int disID) {
        DisID = disID;
    }

    public String getDisName() {
        return DisName;
    }

    public void setDisName(String disName) {
        DisName = disName;
    }
}
