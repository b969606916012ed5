/*
 * Login screen that checks the phone and password locally and then calls the login API. On success
 * it stores the token and phone in preferences, posts a login event and returns RESULT_OK. It also
 * links to registration and runs the forgot-password flow: request a reset SMS code, ask for it in
 * a dialog, then pass the code and phone to ResetPasswordActivity. baseBlock.Success with a result
 * other than 1 still means the server refused the request.
 */
package com.pelvelor.ttjt.activity.Login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvelor.common.base.MyJsonResponse;
import com.pelvelor.common.LoginEditText;
import com.pelvelor.common.ui.BaseActivity;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.cEnum.CodeType;
import com.pelvelor.ttjt.event.UserEvent;
import com.pelvelor.ttjt.utils.MatchUtil;
import com.pelvelor.ttjt.utils.MyToast;
import com.pelvelor.ttjt.utils.PrefsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 登录
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewById
    LoginEditText edit_phone;
    @ViewById
    LoginEditText edt_pwd;
    @ViewById
    TextView mToolbarTitleTV;

    @AfterViews
    void initView() {
        mToolbarTitleTV.setText("登录");
    }

    @Click
    void login() {
        // The phone is final because the callbacks read it after the request returns.
        final String phone = edit_phone.getText().toString();
        String password = edt_pwd.getText().toString();
        // Checks run in order and stop at the first problem: empty phone, bad phone format, empty
        // password. The password has no format check.
        if (phone.isEmpty()) {
            MyToast.showToast(this, "请输入手机号");
            return;
        } else if (!MatchUtil.isPhone(phone)) {
            MyToast.showToast(this, "手机号格式不正确");
            return;
        } else if (password.isEmpty()) {
            MyToast.showToast(this, "请输入密码");
            return;
        }
        // The dialog is closed in both Success and Failure.
        showDialogLoading();
        APIManager.getInstance().login(this, phone, password, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                try {
                    // Any result other than 1 is a refusal with a message, and nothing is stored.
                    if (result != 1) {
                        MyToast.showToast(context, response.getString("message"));
                        return;
                    }
                    // "data" is JSON text holding the token.
                    PrefsUtil.setString(context, "token", new JSONObject(response.getString("data")).getString("token"));
                    // The stored phone is the one typed in, not one returned by the server.
                    PrefsUtil.setString(context, "Phone", phone);
                    // Posted after the token is saved, so subscribers that read preferences see
                    // the new login.
                    EventBus.getDefault().post(new UserEvent.loginEvent());
                    // Lets a caller that started this screen for a result know the login
                    // succeeded.
                    setResult(Activity.RESULT_OK);
                    finish();
                } catch (JSONException e) {
                    // Missing or malformed data ends here with a generic toast; the exception
                    // comes before the token is written, so nothing is saved.
                    MyToast.showToast(context, "登录异常");
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                hideProgressDialog();
            }
        });
    }

    @Click
    void tv_register() {
        RegisterActivity_.intent(this).start();
    }

    /**
     * 忘记密码: sends an SMS code to the phone entered, asks for it, then opens ResetPasswordActivity.
     */
    @Click
    void tv_forget() {
        final String phone = edit_phone.getText().toString();
        // The code goes to the number typed in the login field, so that field has to be filled
        // first.
        if (!MatchUtil.isPhone(phone)) {
            MyToast.showToast(this, "手机号格式不正确");
            return;
        }
        // No loading dialog is shown for this request.
        APIManager.getInstance().tool_SendCodeWith(this, CodeType.ResetPwd.getVal(), phone, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                // The server's message is shown whatever the result; only result 1 goes on to the
                // code dialog.
                MyJsonResponse.showMsg(context, response);
                if (result != 1)
                    return;
                // A plain EditText built in code is the dialog's input, and the dialog has only a
                // next button.
                final EditText code = new EditText(context);
                code.setHint("验证码");
                new AlertDialog.Builder(context).setTitle("重置密码").setView(code)
                        .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The code is not checked here; it is passed with the phone for
                                // ResetPasswordActivity to use.
                                ResetPasswordActivity_.intent(LoginActivity.this).Code(code.getText().toString()).Phone(phone).start();
                            }
                        }).show();
            }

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
