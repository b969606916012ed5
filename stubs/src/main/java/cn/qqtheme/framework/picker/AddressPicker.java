// Stand-in for AndroidPicker's picker.AddressPicker: province, city and county picked in successive dialog lists.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

/**
 * Each level opens its own AlertDialog list and reports when an item is tapped, unlike
 * AndroidPicker, which shows linked wheels in one popup and reports on its confirm button.
 */
public class AddressPicker {
    private final Activity activity;
    private final ArrayList<Province> provinces;
    private boolean hideProvince;
    private boolean hideCounty;
    private OnAddressPickListener listener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    public void setHideProvince(boolean hide) {
        hideProvince = hide;
    }

    public void setHideCounty(boolean hide) {
        hideCounty = hide;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    /**
     * With the province hidden the first province's cities are listed; with the county hidden it is reported null.
     */
    public void show() {
        if (hideProvince) {
            pickCity(provinces.isEmpty() ? new Province() : provinces.get(0));
        } else {
            choose("选择省份", provinces, (d, which) -> pickCity(provinces.get(which)));
        }
    }

    private void pickCity(final Province province) {
        choose("选择城市", province.getCities(), (d, which) -> {
            City city = province.getCities().get(which);
            if (hideCounty) {
                picked(province, city, null);
            } else {
                choose("选择区县", city.getCounties(), (d2, w2) -> picked(province, city, city.getCounties().get(w2)));
            }
        });
    }

    private void picked(Province province, City city, County county) {
        if (listener != null) {
            listener.onAddressPicked(province, city, county);
        }
    }

    private void choose(String title, List<? extends Area> areas, DialogInterface.OnClickListener onPick) {
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.get(i).getAreaName();
        }
        new AlertDialog.Builder(activity).setTitle(title).setItems(names, onPick).show();
    }

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }
}
