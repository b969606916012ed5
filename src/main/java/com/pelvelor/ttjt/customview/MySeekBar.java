/*
 * SeekBar with no behaviour of its own. It has only the attribute constructor, so it can be
 * inflated from layouts but not built in code from a Context alone.
 */
package com.pelvelor.ttjt.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar of the home screen's amount and term pickers.
 */
public class MySeekBar extends SeekBar {

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
