/*
 * One id and name term; both have setters, so entries can also be built locally.
 */
package com.pelvelor.ttjt.model;

/**
 * One picker term (education, occupation, marriage).
 */
public class RelationModel {
    private int ID;
    private String Name;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
