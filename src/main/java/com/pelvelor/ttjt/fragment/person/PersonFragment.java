/*
 * Shows the signed-in user's avatar, nickname and app version, and sends taps either to login or
 * to account screens. Login state is judged only by whether the "token" preference is null.
 * Without a token the tapped entries open LoginActivity_, and with one they open their target
 * screen. Profile data comes from member_MemberInfo and is saved to, or updated in, the local
 * UserModel table by uid. It reaches the view through an updateUserInfoEvent that this fragment
 * both posts and receives. The service-phone entry fetches the number and asks for CALL_PHONE
 * through AndPermission, and the permission result goes to listener, which offers the call.
 */
package com.pelvelor.ttjt.fragment.person;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelor.common.ImageLoadTool;
import com.pelvelor.common.widget.CircleImageView;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.activity.Login.LoginActivity_;
import com.pelvelor.ttjt.activity.certification.BankCardActivity_;
import com.pelvelor.ttjt.activity.person.CashOrderActivity_;
import com.pelvelor.ttjt.activity.person.FAQActivity_;
import com.pelvelor.ttjt.activity.person.MessageActivity_;
import com.pelvelor.ttjt.activity.person.SettingActivity_;
import com.pelvelor.ttjt.activity.person.UserInfoActivity_;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.event.UserEvent;
import com.pelvelor.ttjt.fragment.common.BaseLazyFragment;
import com.pelvelor.ttjt.model.UserModel;
import com.pelvelor.ttjt.utils.MyToast;
import com.pelvelor.ttjt.utils.PrefsUtil;
import com.pelvelor.ttjt.utils.VersionUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

@EFragment(R.layout.fragment_person)
public class PersonFragment extends BaseLazyFragment {


    /**
     * Request code passed when tv_info opens login for a result.
     */
    private static final int LOGIN_RESULT = 100;

    @ViewById
    CircleImageView img_head;
    /**
     * Last profile received from the API or from an updateUserInfoEvent. It stays null until then,
     * and setUserInfoToView shows the placeholder while it is null.
     */
    private UserModel userModel;

    @ViewById
    TextView banben_text, login_text;

    @ViewById
    TwinklingRefreshLayout refreshLayout;


    @AfterViews
    void init() {
        // Each pull-down re-runs getUserData, and getUserDataWithAPI ends the refresh on every
        // path.
        initRefresh(refreshLayout, false, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getUserData();

            }
        });
    }


    @Click
    void card_Rela() {
        // A null token means there is no session, so the bank card screen opens only after login;
        // it is started with isPerson set to true.
        if (PrefsUtil.getString(getContext(), "token") == null) {
            LoginActivity_.intent(getContext()).start();
        } else {
            BankCardActivity_.intent(getContext()).isPerson(true).start();
        }

    }

    @Click
    void login_Rela() {
        if (PrefsUtil.getString(getContext(), "token") == null) {
            LoginActivity_.intent(getContext()).start();
        } else {
            UserInfoActivity_.intent(getContext()).start();
        }
    }

    @Click
    void tv_info() {
        if (PrefsUtil.getString(getContext(), "token") == null) {
            // Unlike the other entries, this one starts login for a result with LOGIN_RESULT.
            LoginActivity_.intent(getContext()).startForResult(LOGIN_RESULT);
        } else {
            UserInfoActivity_.intent(getContext()).start();
        }
    }

    @Override
    public void onFirstUserVisible() {
        // Data is loaded the first time the fragment becomes visible, not when the views are
        // bound. Later visibility changes do nothing.
        getUserData();

        try {
            // getVersionName may throw. The error is only printed, and the version text is left
            // unchanged.
            banben_text.setText("当前版本号：" + VersionUtils.getVersionName(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserVisible() {


    }

    @Override
    public void onFirstUserInvisible() {

    }

    @Override
    public void onUserInvisible() {

    }

    void getUserData() {
        // The local step has an empty body, so only the API call has any effect.
        getUserDataWithLocal();
        getUserDataWithAPI();
    }

    @Click
    void FAQ_Rela() {
        FAQActivity_.intent(this).start();
    }



    void getUserDataWithLocal() {
    }

    /**
     * 消息中心界面
     */
    @Click
    void message_Rela() {
        if (PrefsUtil.getString(getContext(), "token") == null) {
            LoginActivity_.intent(getContext()).start();
        } else {
            MessageActivity_.intent(this).start();
        }
    }

    void setUserInfoToView() {
        // A missing token or a missing model both fall back to the placeholder text and the
        // default head image.
        if (PrefsUtil.getString(getContext(), "token") == null || userModel == null) {
            login_text.setText("请点击登录");
            img_head.setImageResource(R.mipmap.icon_head);
        } else {
            ImageLoader.getInstance().displayImage(userModel.getHeadImg(), img_head, ImageLoadTool.optionsHead);
            login_text.setText(userModel.getNickName());
        }
    }

    @Click
    void tv_loan() {
        if (PrefsUtil.getString(getContext(), "token") == null) {
            LoginActivity_.intent(getContext()).start();
        } else {
            CashOrderActivity_.intent(getContext()).start();
        }
    }


    /**
     * kefuTel is filled by getKefuTel and read later by the permission listener, both for the
     * dialog text and for the call.
     */
    String kefuQQ = null, kefuTel = null;

    void getKefuTel() {
        // The loading dialog is hidden on both callbacks. A parse error only shows the exception
        // message as a toast.
        showDialogLoading();
        APIManager.getInstance().getBasicInfo(getContext(), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                if (result == 1) {
                    try {
                        // The data field holds a JSON string, so it is parsed a second time before
                        // Tel is read. A missing key throws JSONException and lands in the catch.
                        String data = response.getString("data");
                        JSONObject jsonData = new JSONObject(data);
                        kefuTel = jsonData.getString("Tel");
                        // requestCode 100 is what listener receives. The call dialog is shown only
                        // from the permission result, never directly here.
                        if (kefuTel != null) {
                            // ACTION_CALL needs the call permission
                            AndPermission.with(PersonFragment.this)
                                    .permission(Manifest.permission.CALL_PHONE)
                                    .requestCode(100).send();
                        }

                    } catch (JSONException e) {
                        MyToast.showToast(context, e.getMessage());
                    }
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                hideProgressDialog();
            }
        });
    }


    /**
     * Reached through AndPermission.onRequestPermissionsResult. When the permission is granted it
     * shows a confirm dialog with the number and places the call on positive; when it is denied it
     * shows a toast asking the user to enable the permission in settings.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode) {
            DialogUIUtils.showAlertHorizontal(getActivity(), "拨打", kefuTel, true, true, new DialogUIListener() {
                @Override
                public void onPositive() {
                    // Dials directly with the tel: URI built from kefuTel.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + kefuTel));
                    startActivity(intent);
                }

                @Override
                public void onNegative() {
                }
            }).show();
        }

        @Override
        public void onFailed(int requestCode) {
            MyToast.showToast(getContext(), "获取拨打电话权限失败,请前往设置中开启拨打电话的权限", Toast.LENGTH_SHORT);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system's permission result to AndPermission, which then calls either
        // listener.onSucceed or onFailed.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults, listener);
    }

    @Click
    void word_Rela() {
        getKefuTel();
    }

    void getUserDataWithAPI() {
        // Without a token no request is made: the placeholder is shown and the refresh indicator
        // stops at once.
        if (PrefsUtil.getString(getContext(), "token") == null) {
            setUserInfoToView();
            refreshLayout.finishRefreshing();

        } else {
            new APIManager().member_MemberInfo(getContext(), new APIManager.APIManagerInterface.common_object() {
                @Override
                public void Success(Context context, Object model) {
                    refreshLayout.finishRefreshing();
                    userModel = (UserModel) model;
                    if (userModel != null) {
                        // uid is matched as a string argument, and the first matching row decides
                        // between insert and update.
                        UserModel user = DataSupport.where("uid = ?", "" + userModel.getUID()).findFirst(UserModel.class);
                        if (user == null) {
                            // user_id is stored only when the row is first inserted; an update
                            // leaves that preference unchanged.
                            userModel.save();
                            PrefsUtil.setString(context, "user_id", String.valueOf(userModel.getUID()));
                            Log.e("1", "添加--------->> user");

                        } else {
                            // update writes this model's fields onto the row with the existing
                            // row's id.
                            userModel.update(user.getId());
                            Log.e("1", "修改-------->> user");
                        }
                    }
                    // Posted even when the model is null. This fragment's own handler then sets
                    // userModel and redraws, showing the placeholder in the null case.
                    EventBus.getDefault().post(new UserEvent.updateUserInfoEvent(userModel));

                }

                @Override
                public void Failure(Context context, JSONObject response) {
                    refreshLayout.finishRefreshing();
                }
            });
        }
    }

    @Click
    void setting_btn() {
        SettingActivity_.intent(getContext()).start();
    }


    //登录
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.loginEvent login) {
        // Login and register both trigger a full reload, so the view follows the new token.
        getUserData();

    }

    //注册
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.registerEvent regist) {
        getUserData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.updateUserInfoEvent event) {
        // Takes the event's model as the current one, whether this fragment or another sender
        // posted the event.
        userModel = event.userModel;
        setUserInfoToView();
    }

    //必须注册
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must come before any UserEvent is posted for these handlers to receive it,
        // and onDestroy removes it.
        EventBus.getDefault().register(this);
    }

    //取消注册
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
