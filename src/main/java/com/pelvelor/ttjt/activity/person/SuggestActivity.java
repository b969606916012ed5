/*
 * Collects feedback text and posts it through tool_Suggest. submitBtn refuses empty input with a
 * toast before any request is made, then shows the loading dialog and hides it in both callbacks.
 * The server's message is shown on every answer, and the screen closes only when result is 1. The
 * toolbar back button closes the screen without sending.
 */
package com.pelvelor.ttjt.activity.person;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvelor.common.base.MyJsonResponse;
import com.pelvelor.common.ui.BaseActivity;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.utils.MyToast;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * Description : 意见反馈
 */
@EActivity(R.layout.activity_suggest)
public class SuggestActivity extends BaseActivity {
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    EditText edt_content;

    @AfterViews
    void init() {
        mToolbarTitleTV.setText("意见反馈");
    }

    @Click
    void submitBtn() {
        // Only an empty string is refused; text made of spaces alone counts as content and is sent
        // as typed.
        String content = edt_content.getText().toString();
        if (content.isEmpty()) {
            MyToast.showToast(this, "请输入反馈内容");
            return;
        }
        showDialogLoading();
        APIManager.getInstance().tool_Suggest(this, content, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                // showMsg runs whether or not result is 1, so a refusal from the server is shown
                // too, and the screen stays open with the text for another try.
                MyJsonResponse.showMsg(context, response);
                if (result == 1)
                    finish();
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                // A transport failure only hides the dialog, and the typed text stays in place so
                // the user can tap again.
                hideProgressDialog();
            }
        });
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
