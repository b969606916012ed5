/*
 * Toggles the shared empty-or-failed placeholder of list screens from a row count and a success
 * flag. The fragment overload only hands its host activity to the activity form.
 */
package com.pelvelor.common;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.pelvelor.ttjt.R;

/**
 * Shows the blank view (layout_blank) of a list screen when the list is empty or its load failed;
 * a tap on it retries. Hidden otherwise.
 */
public class BlankViewDisplay {

    /**
     * The activity argument is never read, and a null blankLayout makes the call a no-op. Failure
     * outranks the count: count 0 with success true shows the no-data text, and count 5 with
     * success false still shows the retry text and retry listener.
     */
    public static void setBlank(int count, Activity activity, boolean success, View blankLayout, View.OnClickListener retry) {
        if (blankLayout == null)
            return;
        if (count == 0 || !success) {
            blankLayout.setVisibility(View.VISIBLE);
            ((TextView) blankLayout.findViewById(R.id.tv_blank)).setText(success ? "暂无数据" : "加载失败，点击重试");
            blankLayout.setOnClickListener(retry);
        } else {
            blankLayout.setVisibility(View.GONE);
        }
    }

    public static void setBlank(int count, Fragment fragment, boolean success, View blankLayout, View.OnClickListener retry) {
        setBlank(count, fragment.getActivity(), success, blankLayout, retry);
    }
}
