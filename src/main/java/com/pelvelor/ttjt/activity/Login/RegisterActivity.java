/*
 * Drives a phone-number registration screen: the user requests a verification code for a checked
 * phone number, then submits phone, code, password and an invite value. Submission first fetches a
 * server timestamp and only then calls the register endpoint with it, so the two requests run
 * strictly in sequence. On success the returned token and the phone are stored in preferences and
 * a registration event is posted before the screen closes. The activity stays registered on the
 * default EventBus from creation to destruction, so a login event posted elsewhere also closes it.
 */
package com.pelvelor.ttjt.activity.Login;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvelor.common.LoginEditText;
import com.pelvelor.common.ui.BaseActivity;
import com.pelvelor.common.widget.ValidePhoneView;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.WebActivity;
import com.pelvelor.ttjt.WebActivity_;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.cEnum.CodeType;
import com.pelvelor.ttjt.event.UserEvent;
import com.pelvelor.ttjt.model.TimeStampModel;
import com.pelvelor.ttjt.utils.MatchUtil;
import com.pelvelor.ttjt.utils.MyToast;
import com.pelvelor.ttjt.utils.PrefsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
    @ViewById
    LoginEditText edit_phone;
    @ViewById
    LoginEditText edt_pwd;
    @ViewById
    LoginEditText editCode;
    @ViewById
    LoginEditText edt_invate;
    @ViewById
    Toolbar mToolbar;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; without it the loginEvent subscriber below would
        // never be invoked.
        EventBus.getDefault().register(this);
    }

    @AfterViews
    void initView() {
        mToolbarTitleTV.setText("注册");
    }

    /**
     * The clicked view is cast to ValidePhoneView, so this handler must only be bound to that
     * widget. An empty phone is reported before a badly formed one, and neither case sends a
     * request.
     */
    @Click
    void sendCode(View view) {
        final ValidePhoneView phoneBtn = (ValidePhoneView) view;
        String phone = edit_phone.getText().toString();
        if(phone.isEmpty()) {
            MyToast.showToast(RegisterActivity.this, "请输入手机号码!");
            return;
        } else if (!MatchUtil.isPhone(phone)) {
            MyToast.showToast(RegisterActivity.this, "请输入正确的手机号码!");
            return;
        }
        // The button stays disabled while the request is in flight to block duplicate sends. On
        // success the countdown timer takes over the button; on failure it is re-enabled at once
        // with its label restored.
        view.setEnabled(false);
        phoneBtn.setText("发送中...");
        new APIManager().tool_SendCodeWith(this, CodeType.Register.getVal(), phone, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject jsonObject, int statusCode) {
                phoneBtn.startTimer();

            }

            @Override
            public void Failure(Context context, JSONObject jsonObject, int statusCode) {
                view.setEnabled(true);
                phoneBtn.setText("发送");

            }
        });
    }

    /**
     * Fields are checked in order: phone, code and password must be non-empty, then the password
     * length must be 6 to 20 inclusive (5 is rejected, 20 accepted). The invite value is optional
     * and the phone format is not rechecked here.
     */
    @Click
    void register(final View v) {
        final String phone = edit_phone.getText().toString();
        String code = editCode.getText().toString();
        final String password = edt_pwd.getText().toString();
        String invate = edt_invate.getText().toString();
        if(phone.isEmpty()) {
            MyToast.showToast(RegisterActivity.this, "电话号码不能为空!");
            return;
        } else if (code.isEmpty()) {
            MyToast.showToast(RegisterActivity.this, "验证码不能为空!");
            return;
        }else if (password.isEmpty()) {
            MyToast.showToast(RegisterActivity.this, "密码不能为空");
            return;
        } else if(password.length() < 6 || password.length() > 20){
            MyToast.showToast(RegisterActivity.this, "密码长度在6-20位字符");
            return;
        }
        showDialogLoading();
        // The timestamp model is an argument to user_register, so registration only starts after
        // getTimeStamp succeeds; if the timestamp call fails, no register request is made.
        new APIManager().getTimeStamp(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object object) {
                TimeStampModel timeStampModel = (TimeStampModel) object;
                new APIManager().user_register(RegisterActivity.this, timeStampModel, phone, password, code, invate, new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject jsonObject, int statusCode) {
                        // Every completion path hides the loading dialog and re-enables the
                        // button, so the screen is never left blocked.
                        hideProgressDialog();
                        v.setEnabled(true);
                        try {
                            MyToast.showToast(context, jsonObject.getString("message"));
                            // The "data" field is itself a JSON string that is parsed again to
                            // read the token. A missing key at either level lands in the catch,
                            // which shows an error toast and leaves the screen open.
                            String data = jsonObject.getString("data");
                            PrefsUtil.setString(context, "token", new JSONObject(data).getString("token"));
                            PrefsUtil.setString(context, "Phone", phone);
                            // The token and phone are written before the event is posted and
                            // before the screen finishes.
                            EventBus.getDefault().post(new UserEvent.registerEvent());
                            finish();
                        } catch (JSONException e) {
                            MyToast.showToast(context, "注册异常");
                        }
                    }

                    @Override
                    public void Failure(Context context, JSONObject jsonObject, int statusCode) {
                        hideProgressDialog();
                        v.setEnabled(true);

                    }
                });
            }

            @Override
            public void Failure(Context context, JSONObject jsonObject) {
                hideProgressDialog();
                v.setEnabled(true);

            }
        });

    }
    @Click
    void register_policy() {
        WebActivity_.intent(this).pagePolicyCode(WebActivity.PagePolicyCode.UserAgreement).start();
    }
    @Click
    void mToolbarLeftIB() {
        finish();
    }


    /**
     * Runs on the main thread, so calling finish() here is allowed even if the event is posted
     * from another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.loginEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the bus from keeping a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
