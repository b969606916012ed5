/*
 * Builds the picker's province, city and county lists from the area tree off the main thread, then
 * on the main thread either opens an AddressPicker or reports failure. The constructor takes the
 * activity and the tree, and the setters choose hidden columns and the callback; all of them must
 * run before execute, because onPostExecute reads the fields once. The callback is both the pick
 * listener given to the picker and the failure handler, so one object receives either outcome.
 */
package com.pelvelor.ttjt.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.pelvelor.ttjt.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

/**
 * Turns the server's area tree (province, city, county) into the picker's entities and shows the
 * address picker; an empty tree reports onAddressInitFailed instead.
 */
public class AddressPickTask extends AsyncTask<Void, Void, ArrayList<Province>> {

    private Activity activity;
    private List<ProvinceModel> provinceModels;
    private Callback callback;
    private boolean hideProvince = false;
    private boolean hideCounty = false;

    public AddressPickTask(Activity activity, List<ProvinceModel> provinceModels) {
        this.activity = activity;
        this.provinceModels = provinceModels;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected ArrayList<Province> doInBackground(Void... params) {
        ArrayList<Province> provinces = new ArrayList<>();
        for (ProvinceModel p : children(provinceModels)) {
            Province province = new Province(String.valueOf(p.getAreaId()), p.getAreaName());
            List<City> cities = new ArrayList<>();
            for (ProvinceModel c : children(p.getChildren())) {
                City city = new City(String.valueOf(c.getAreaId()), c.getAreaName());
                List<County> counties = new ArrayList<>();
                for (ProvinceModel d : children(c.getChildren())) {
                    counties.add(new County(String.valueOf(d.getAreaId()), d.getAreaName()));
                }
                city.setCounties(counties);
                cities.add(city);
            }
            province.setCities(cities);
            provinces.add(province);
        }
        return provinces;
    }

    /**
     * Turns a null child list into an empty one, so a node without Children gives an entry with no
     * cities or counties instead of a NullPointerException.
     */
    private static List<ProvinceModel> children(List<ProvinceModel> list) {
        return list == null ? new ArrayList<ProvinceModel>() : list;
    }

    @Override
    protected void onPostExecute(ArrayList<Province> provinces) {
        // Only an empty province list counts as failure; provinces whose city lists are empty
        // still open the picker.
        if (provinces.isEmpty()) {
            callback.onAddressInitFailed();
            return;
        }
        AddressPicker picker = new AddressPicker(activity, provinces);
        picker.setHideProvince(hideProvince);
        picker.setHideCounty(hideCounty);
        // The picker reports the chosen province, city and county to this same callback.
        picker.setOnAddressPickListener(callback);
        picker.show();
    }

    public interface Callback extends AddressPicker.OnAddressPickListener {
        void onAddressInitFailed();
    }
}
