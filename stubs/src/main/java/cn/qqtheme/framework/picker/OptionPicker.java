// Stand-in for AndroidPicker's picker.OptionPicker: a dialog list of options that reports the tapped one.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;

public class OptionPicker {
    private final Activity activity;
    private final String[] items;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Reports on tap, unlike AndroidPicker's wheel OptionPicker, which reports on confirm.
        new AlertDialog.Builder(activity).setItems(items, (dialog, which) -> {
            if (listener != null) {
                listener.onOptionPicked(which, items[which]);
            }
        }).show();
    }

    public static abstract class OnOptionPickListener {
        public abstract void onOptionPicked(int index, String item);
    }
}
