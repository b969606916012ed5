/*
 * Second step of phone verification, started by PhoneActivity with a token, timestamp, user id,
 * mobile and an optional image-code URL. validateCode chooses the mode. When it is set, the
 * image-code row is shown with that image loaded after the ImageLoader caches are cleared; when it
 * is null, the SMS row is shown and its button requests a code through sendTwoCode. Submitting
 * sends the entered code to validateSmsCode. On success the screen fires CJCaiJi, calls
 * reloadCert, returns RESULT_OK to the caller and finishes.
 */
package com.pelvelor.ttjt.activity.certification;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelor.common.Global;
import com.pelvelor.common.ImageLoadTool;
import com.pelvelor.common.LoginEditText;
import com.pelvelor.common.ui.BaseActivity;
import com.pelvelor.common.widget.ValidePhoneView;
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

@EActivity(R.layout.activity_phone2)
public class Phone2Activity extends BaseActivity {

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    LinearLayout ll_smscode, ll_imgcode;

    @ViewById
    LoginEditText edit_smsCode, edit_imgCode;
    @ViewById
    ValidePhoneView vv_smsCode;
    @ViewById
    ImageView img_code;
    @ViewById
    Button submitBtn;


    /**
     * phoneToken, timeStap and userid come from PhoneActivity's configuration and are passed
     * unchanged into every request this screen makes.
     */
    @Extra
    String phoneToken;
    @Extra
    String timeStap;
    @Extra
    String userid;
    /**
     * Either the image-code URL taken from PhoneActivity's result-3 response, or null; it picks
     * both the visible row and which field login reads as the code.
     */
    @Extra
    String validateCode;
    /**
     * The number sent with sendTwoCode and CJCaiJi; PhoneActivity fills it from its displayed
     * phone text.
     */
    @Extra
    String mobile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @AfterViews
    void init() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("手机认证");

        // Image mode: only the image-code input is shown, and the SMS row with its send button is
        // hidden.
        if (validateCode != null) {
            ll_imgcode.setVisibility(View.VISIBLE);
            ll_smscode.setVisibility(View.GONE);

            // Both caches are cleared so displayImage cannot show an image cached earlier in place
            // of the current code.
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().displayImage(validateCode, img_code, ImageLoadTool.options);
        } else {
            ll_imgcode.setVisibility(View.GONE);
            ll_smscode.setVisibility(View.VISIBLE);
        }
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

    @Click
    void vv_smsCode() {

        showBlackLoading("正在发送验证码...");

        // The argument before the callback is passed as an empty string.
        APIManager.getInstance().sendTwoCode(this, userid, timeStap, phoneToken, mobile, "", new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                try {
                    // The body's own result field is checked inside Success; only 1 starts the
                    // countdown on vv_smsCode, and any other value just shows the server message.
                    if (response.getInt("result") == 1) {
                        MyToast.showToast(context, "验证码发送成功，请注意查收！");
                        vv_smsCode.startTimer();
                    } else {
                        MyToast.showToast(context, response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                try {
                    MyToast.showToast(Phone2Activity.this, response.getString("message"));
                } catch (JSONException e) {
                    MyToast.showToast(Phone2Activity.this, e.getMessage());
                }
                hideProgressDialog();
            }
        });
    }

    @Click
    void submitBtn(View view) {
        login();
    }

    /**
     * The code is read from the field that matches the mode: edit_smsCode when validateCode is
     * null, otherwise edit_imgCode. The image field's text is also sent as its own argument in
     * both modes.
     */
    private void login() {
        String password;
        if (validateCode == null)
            password = edit_smsCode.getText().toString();
        else
            password = edit_imgCode.getText().toString();
        // An empty code is rejected locally and no request is sent.
        if (password.isEmpty()) {
            showMiddleToast("验证码不能为空");
        } else {
            showBlackLoading("正在向运营商查询数据...");

            APIManager.getInstance().validateSmsCode(
                    this,
                    userid,
                    timeStap,
                    phoneToken,
                    password,
                    Global.clearNull(edit_imgCode.getText().toString()),
                    new APIManager.APIManagerInterface.baseBlock() {
                        @Override
                        public void Success(Context context, JSONObject response, int result) {
                            hideProgressDialog();
                            try {
                                MyToast.showToast(context, response.getString("message"));//手机认证成功
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // CJCaiJi is started and not awaited; its callbacks only show toasts,
                            // and the steps below run right away.
                            new APIManager().CJCaiJi(Phone2Activity.this, timeStap, phoneToken, userid, mobile, new APIManager.APIManagerInterface.baseBlock() {
                                @Override
                                public void Success(Context context, JSONObject response, int result) {
                                    MyToast.showToast(context, "");
                                }

                                @Override
                                public void Failure(Context context, JSONObject response, int result) {
                                    MyToast.showToast(context, "");
                                }
                            });

                            reloadCert(context);
                            // RESULT_OK is what PhoneActivity's request-100 handler checks before
                            // closing itself.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }

                        @Override
                        public void Failure(Context context, JSONObject response, int result) {
                            // A failed validation only hides the dialog and leaves the screen open
                            // for another try.
                            hideProgressDialog();
                        }
                    });

        }
    }

    @Override
    public void onBackPressed() {
        // Back just finishes, the same as the toolbar button, and sets no result.
        finish();
    }
}
