/*
 * One call builds an OptionPicker over the given items, wires the listener that receives the
 * choice, and shows it.
 */
package com.pelvelor.ttjt.wheel;

import android.app.Activity;

import cn.qqtheme.framework.picker.OptionPicker;

public class OPPicker {

    public static void showPicker(Activity activity, String[] items, OptionPicker.OnOptionPickListener listener) {
        OptionPicker picker = new OptionPicker(activity, items);
        picker.setOnOptionPickListener(listener);
        picker.show();
    }
}
