/*
 * Lets the user choose a new password for a phone number, using a verification code and phone
 * passed in as intent extras. The two entered passwords are validated locally, then sent together
 * with Code and Phone to the reset endpoint. A successful response shows the server message and
 * closes the screen; a failure only removes the loading dialog.
 */
package com.pelvelor.ttjt.activity.Login;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvelor.common.LoginEditText;
import com.pelvelor.common.ui.BaseActivity;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.utils.MyToast;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_resetpassword)
public class ResetPasswordActivity extends BaseActivity {
    @ViewById
    LoginEditText edt_pwd;

    @ViewById
    LoginEditText edt_repwd;

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;

    /**
     * Supplied by the launching screen and not checked here, so they reach the request exactly as
     * given, possibly null.
     */
    @Extra
    String Code;
    @Extra
    String Phone;

    @AfterViews
    void initView() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("重置密码");
    }


    /**
     * Checks run in order: non-empty, length 6 to 20 inclusive, then confirmation match, so a
     * four-character password is reported as too short even when the two entries differ.
     */
    @Click
    void resetButton(final View v) {
        String repwd = edt_repwd.getText().toString();
        String password = edt_pwd.getText().toString();
        if(password.isEmpty()) {
            MyToast.showToast(ResetPasswordActivity.this, "密码不能为空");
            return;
        } else if(password.length() < 6 || password.length() > 20){
            MyToast.showToast(ResetPasswordActivity.this, "密码长度在6-20位字符");
            return;
        } else if(!repwd.equals(password)){
            MyToast.showToast(ResetPasswordActivity.this, "两次密码输入不一致");
            return;
        }
        showDialogLoading();
        new APIManager().member_resetPwd(ResetPasswordActivity.this, Code, Phone, password, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject jsonObject, int statusCode) {
                // Both outcomes hide the dialog and re-enable the button.
                hideProgressDialog();
                v.setEnabled(true);
                try {
                    MyToast.showToast(context, jsonObject.getString("message"));
                    finish();
                } catch (JSONException e) {
                    MyToast.showToast(context, "重置密码出现异常");
                }
            }

            @Override
            public void Failure(Context context, JSONObject jsonObject, int statusCode) {
                hideProgressDialog();
                v.setEnabled(true);

            }
        });

    }
    @Click
    void mToolbarLeftIB(){
        finish();

    }

}
