/*
 * EditText subclass that adds only the two-argument constructor, which is the one XML inflation
 * calls.
 */
package com.pelvelor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input field of the login, register and certification forms.
 */
public class LoginEditText extends EditText {

    public LoginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
