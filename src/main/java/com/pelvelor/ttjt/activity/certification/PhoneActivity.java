/*
 * First step of phone-operator verification. initView shows the stored phone number and starts two
 * independent requests. checkConfig fetches a configuration whose nested imageCodeData supplies
 * the phoneToken, timeStap and userid that every later call reuses, plus a code that chooses which
 * inputs appear and whether an image code is needed. loadData replaces the shown number with the
 * profile mobile. submitBtn checks the inputs and runs submit either at once or, for code 21009,
 * after a delay held on the shared handler. The result of submit decides whether the flow ends,
 * moves on to Phone2Activity, or fetches the configuration again.
 */
package com.pelvelor.ttjt.activity.certification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelor.common.Global;
import com.pelvelor.common.ImageLoadTool;
import com.pelvelor.common.LoginEditText;
import com.pelvelor.common.base.MyJsonResponse;
import com.pelvelor.common.ui.BaseActivity;
import com.pelvelor.common.widget.ValidePhoneView;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.model.UserModel;
import com.pelvelor.ttjt.utils.MyToast;
import com.pelvelor.ttjt.utils.PrefsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_phone)
public class PhoneActivity extends BaseActivity {

    @ViewById
    ImageButton mToolbarLeftIB;
    /**
     * tv_phone's text is the number used for the SMS request, CJCaiJi and the hand-off to
     * Phone2Activity.
     */
    @ViewById
    TextView mToolbarTitleTV, tv_Operator, tv_phone;//手机运营商 手机号
    @ViewById
    ImageView img_code;//图片验证码
    @ViewById
    LinearLayout ll_imgcode, ll_smscode, ll_web;
    @ViewById
    LoginEditText  edt_webpwd;//网站密码
    @ViewById
    LoginEditText edt_pwd;//服务密码
    @ViewById
    LoginEditText edit_smsCode, edit_imgCode;


    @ViewById
    ValidePhoneView vv_smsCode;//短信验证码

    /**
     * phoneToken, timeStap and userid are assigned only in checkConfig; until that succeeds they
     * are null, and calls made earlier pass null.
     */
    String phoneToken;//手机认证所需
    String timeStap;//手机认证所需
    String taskId;
    String phoneType;
    String userid;//手机认证所需

    /**
     * Stays 0 until a configuration is parsed; in submitBtn any value other than 21009, including
     * 0, takes the immediate submit path.
     */
    int configCode;//返回码

    UserModel userModel;

    @AfterViews
    void initView() {
        phoneResult = -1;

        mToolbarTitleTV.setText("手机认证");

        // The stored number is shown first; loadData overwrites it if the profile request
        // succeeds, and the two responses may arrive in either order.
        tv_phone.setText(PrefsUtil.getString(this, "Phone"));

        checkConfig();
        loadData();
    }
    public void loadData() {
        new APIManager().member_MemberInfo(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                userModel = (UserModel)model;

                setDataToView();
            }
            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }
    /**
     * Leaves the stored number in place when no profile was loaded.
     */
    void setDataToView() {
        if (userModel != null) {
            tv_phone.setText(userModel.getMobile());
        }
    }

    void checkConfig() {
        showBlackLoading("正在获取手机认证配置...");
        APIManager.getInstance().phoneConfig(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                try {

                    // Only result 1 is parsed; any other result shows the server's message and
                    // leaves the current fields and rows unchanged.
                    if (result == 1) {
                        String data = response.getString("data");

                        // The payload is JSON nested inside strings: data holds imageCodeData as a
                        // string, which holds response as another string, so each level is parsed
                        // separately with fastjson.
                        com.alibaba.fastjson.JSONObject dataObject = JSON.parseObject(data);
                        com.alibaba.fastjson.JSONObject imageCodeData = JSON.parseObject(dataObject.getString("imageCodeData"));
                        phoneToken = imageCodeData.getString("phoneToken");
                        timeStap = imageCodeData.getString("timeStap");
                        userid = imageCodeData.getString("userid");

                        String responseStr = imageCodeData.getString("response");
                        com.alibaba.fastjson.JSONObject phoneModel = JSON.parseObject(responseStr);
                        // When the nested response is absent, configCode and the row visibility
                        // keep their previous values.
                        if (phoneModel != null) {
                            int code = phoneModel.getIntValue("code");
                            // needCaptchaImg is what submitBtn later checks to decide whether an
                            // image code is required.
                            needCaptchaImg = phoneModel.getJSONObject("msg").getBoolean("needCaptchaImg");
                            // The operator name is shown, with null replaced by Global.clearNull.
                            String operators = phoneModel.getJSONObject("msg").getString("catName");
                            tv_Operator.setText(Global.clearNull(operators));
                            if (needCaptchaImg) {
                                // The image row appears only when the config requires an image
                                // code and also supplies a non-empty Img URL.
                                String imgUrl = imageCodeData.getString("Img");
                                if ((imgUrl != null) && (imgUrl.length() > 0)) {
                                    ll_imgcode.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().clearDiskCache();
                                    ImageLoader.getInstance().clearMemoryCache();
                                    ImageLoader.getInstance().displayImage(imgUrl, img_code, ImageLoadTool.options);
                                } else
                                    ll_imgcode.setVisibility(View.GONE);
                            } else
                                ll_imgcode.setVisibility(View.GONE);

                            // Both rows are hidden before the switch so a new config cannot leave
                            // an earlier row showing. Code 21002 or 21003 shows only the
                            // website-password row, 21009 shows only the SMS row, and other codes
                            // show neither.
                            configCode = code;
                            ll_web.setVisibility(View.GONE);
                            ll_smscode.setVisibility(View.GONE);
                            switch (code) {
                                case 21002:
                                case 21003:
                                    ll_web.setVisibility(View.VISIBLE);
                                    break;
                                case 21009:
                                    ll_smscode.setVisibility(View.VISIBLE);

                                    break;
                                default:
                                    break;
                            }
                        }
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
                    MyToast.showToast(PhoneActivity.this, response.getString("message"));
                } catch (JSONException e) {
                    MyToast.showToast(PhoneActivity.this, e.getMessage());
                }
                hideProgressDialog();
            }
        });
    }

    @Click
    void vv_smsCode() {

        showBlackLoading("正在发送验证码...");

        // The SMS code goes to the number currently in tv_phone, with the same token, timestamp
        // and user id from the config.
        APIManager.getInstance().sendLoginSmsCode(this,
                userid, timeStap, phoneToken, tv_phone.getText().toString(),
                "",
                new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject response, int result) {
                        hideProgressDialog();
                        try {
                            // The body's result field decides: 1 starts the countdown on
                            // vv_smsCode, anything else just shows the server's message.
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
                            MyToast.showToast(PhoneActivity.this, response.getString("message"));
                        } catch (JSONException e) {
                            MyToast.showToast(PhoneActivity.this, e.getMessage());
                        }
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Created while the activity is constructed on the main thread, so the delayed submit runs
     * there; onDestroy clears it.
     */
    Handler handler = new Handler();
    /**
     * Stays false until a config sets it, so until then no image code is demanded.
     */
    private boolean needCaptchaImg;

    @Click
    void submitBtn() {
        {
            // The service password is required in every mode before anything is sent.
            if (edt_pwd.getText().toString().isEmpty()) {
                showMiddleToast("服务密码不能为空");

            } else {
                // Example: with configCode 21002, submit runs at once and the image code is not
                // checked; with 21009 and needCaptchaImg true, an empty image code stops here.
                if (configCode != 21009) {
                    showBlackLoading("正在向手机运营商查询数据...");
                    submit();//直接发送，不用输入验证码
                } else {
                    if (needCaptchaImg) {
                        if (edit_imgCode.getText().toString().isEmpty()) {
                            showMiddleToast("图片验证码不能为空");
                            return;
                        }
                    }

                    showBlackLoading("正在向手机运营商查询数据...");

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            submit();
                        }
                    };
                    // 50000 ms, so submit runs 50 seconds later while the loading dialog stays up. A
                    // second tap replaces the waiting submit instead of queueing another.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(runnable, 50000);
                }
            }
        }
    }

    /**
     * Every input is sent whether or not its row is visible; the optional ones go through
     * Global.clearNull.
     */
    void submit() {
        //验证密码和验证码
        APIManager.getInstance().checkPhonePsd1(this,
                                                timeStap, phoneToken, userid,
                                                edt_pwd.getText().toString(),
                                                Global.clearNull(edt_webpwd.getText().toString()),
                                                Global.clearNull(edit_imgCode.getText().toString()),
                                                Global.clearNull(edit_smsCode.getText().toString()),
                                                new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                try {
                    MyToast.showToast(context, response.getString("message"));
                    // Result 2 moves to Phone2Activity in SMS mode by passing a null validateCode.
                    if (result == 2) {
                        // The mobile is what tv_phone shows: the stored number until the profile
                        // has loaded. The same token, timestamp and user id are passed on.
                        finish();
                        Phone2Activity_.intent(context)
                                .timeStap(timeStap)
                                .phoneToken(phoneToken)
                                .userid(userid)
                                .validateCode(null)
                                .mobile(tv_phone.getText().toString())
                                .startForResult(100);
                    } else if (result == 3) {
                        // Result 3 carries a nested response string whose msg is an image URL;
                        // passing it as validateCode opens Phone2Activity in image-code mode.
                        String responseStr = response.getString("response");
                        com.alibaba.fastjson.JSONObject responseObject = JSON.parseObject(responseStr);
                        String imgUrl = responseObject.getString("msg");

                        finish();
                        Phone2Activity_.intent(context)
                                .timeStap(timeStap)
                                .phoneToken(phoneToken)
                                .userid(userid)
                                .validateCode(imgUrl)
                                .mobile(tv_phone.getText().toString())
                                .startForResult(100);
                    } else if (result == 1) {
                        // Result 1 completes verification here: the certification status is
                        // reloaded, CJCaiJi is fired without waiting, and the screen closes.
                        reloadCert(context);
                        new APIManager().CJCaiJi(PhoneActivity.this, timeStap, phoneToken, userid, tv_phone.getText().toString(), new APIManager.APIManagerInterface.baseBlock() {
                            @Override
                            public void Success(Context context, JSONObject response, int result) {
                                MyToast.showToast(context, "");
                            }

                            @Override
                            public void Failure(Context context, JSONObject response, int result) {
                                MyToast.showToast(context, "");
                            }
                        });
                        finish();
                    } else {
                        // Any other result fetches the configuration again, which also refreshes
                        // the token, timestamp, user id and image.
                        checkConfig();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                hideProgressDialog();
                // Failure responses are shown through MyJsonResponse.showMsg rather than by
                // reading the message field directly.
                MyJsonResponse.showMsg(PhoneActivity.this, response);
            }
        });
    }

    @OnActivityResult(100)
    void phone2Back(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK)
            finish();
    }

    int phoneResult;

    @Click
    void img_code() {
        checkConfig();
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // A submit still waiting for its 50 seconds is dropped with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
