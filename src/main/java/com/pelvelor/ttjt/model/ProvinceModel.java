/*
 * The same class serves every level of the tree. Children may be null, which AddressPickTask
 * treats as empty, and AreaId is text, not a number.
 */
package com.pelvelor.ttjt.model;

import java.util.List;

/**
 * A node of the area tree: province, its cities, their counties.
 */
public class ProvinceModel {
    private String AreaId;
    private String AreaName;
    private List<ProvinceModel> Children;

    public String getAreaId() {
        return AreaId;
    }

    public String getAreaName() {
        return AreaName;
    }

    public List<ProvinceModel> getChildren() {
        return Children;
    }
}
