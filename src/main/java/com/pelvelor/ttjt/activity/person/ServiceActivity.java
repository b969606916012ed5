/*
 * Contact screen that fetches basic info once on open and puts its Tel value into tv_tel; nothing
 * else on the screen depends on the request.
 */
package com.pelvelor.ttjt.activity.person;

import android.content.Context;
import android.widget.TextView;

import com.pelvelor.common.ui.BaseActivity;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.api.APIManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 联系客服。Shows the service phone from getBasicInfo.
 */
@EActivity(R.layout.activity_service)
public class ServiceActivity extends BaseActivity {
    @ViewById
    TextView mToolbarTitleTV, tv_tel;

    @AfterViews
    void init() {
        mToolbarTitleTV.setText("联系客服");
        // No loading dialog is shown, and tv_tel keeps its layout text until the answer arrives.
        APIManager.getInstance().getBasicInfo(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                // Only result 1 is read; data holds JSON as a string, so it is parsed a second
                // time to reach Tel.
                if (result == 1) {
                    try {
                        tv_tel.setText(new JSONObject(response.getString("data")).getString("Tel"));
                    } catch (JSONException e) {
                        // A missing Tel or bad data only logs the trace, and the number stays as
                        // it was.
                        e.printStackTrace();
                    }
                }
            }

            // Failure is ignored and the number stays as laid out.
            @Override
            public void Failure(Context context, JSONObject response, int result) {
            }
        });
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
