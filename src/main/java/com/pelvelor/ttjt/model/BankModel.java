package com.pelvelor.ttjt.model;

/**
 * A bank choice from the server: an id and a display name, read-only.
 */
public class BankModel {
    private int ID;
    private String Name;

    public int getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }
}
