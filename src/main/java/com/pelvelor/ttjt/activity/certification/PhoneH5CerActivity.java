/*
 * Plain activity that only inflates activity_phone_h5_cer; it has no extras or callbacks, so all
 * of its behaviour lives in that layout.
 */
package com.pelvelor.ttjt.activity.certification;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelvelor.ttjt.R;

public class PhoneH5CerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_h5_cer);
    }
}
