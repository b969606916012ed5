/*
 * Button that counts down 60 seconds in its own text after a code is sent, staying disabled until
 * the count ends.
 */
package com.pelvelor.common.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * "Send code" button: startTimer disables it for 60 s with the seconds left as its text, then
 * restores the text it was inflated with.
 */
public class ValidePhoneView extends Button {

    private final CharSequence originalText;

    public ValidePhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Captured once at inflation and put back by onFinish.
        originalText = getText();
    }

    public void startTimer() {
        setEnabled(false);
        setText("60s");
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59,400 ms left shows 60s, and 1 ms left still shows
                // 1s.
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setText(originalText);
                setEnabled(true);
            }
        }.start();
    }
}
