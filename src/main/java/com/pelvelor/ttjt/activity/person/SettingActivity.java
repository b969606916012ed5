/*
 * Settings screen that shows the app version and links to the help, invite and coupon screens. Log
 * out clears the stored token and posts a null user to listeners. Whether log out is offered
 * depends only on the token preference at the moment the screen opens.
 */
package com.pelvelor.ttjt.activity.person;

import android.view.View;
import android.widget.TextView;

import com.pelvelor.common.ui.BaseActivity;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.event.UserEvent;
import com.pelvelor.ttjt.utils.MyToast;
import com.pelvelor.ttjt.utils.PrefsUtil;
import com.pelvelor.ttjt.utils.VersionUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * Description : 设置
 */
@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
    @ViewById
    TextView mToolbarTitleTV, tv_version, tv_logout;

    @AfterViews
    void init() {
        mToolbarTitleTV.setText("设置");
        // Log out is offered only to a logged-in user.
        tv_logout.setVisibility(PrefsUtil.getString(this, "token") == null ? View.GONE : View.VISIBLE);
        try {
            // A failed version lookup only logs, and the version text stays as laid out.
            tv_version.setText("当前版本号：" + VersionUtils.getVersionName(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click
    void help_Rela() {
        HelpCentreActivity_.intent(this).start();
    }

    @Click
    void invite_Rela() {
        InviteFriendsActivity_.intent(this).start();
    }

    @Click
    void coupon_Rela() {
        // money 0 opens the coupon list with no loan amount and no result expected, unlike
        // LoanActivity.
        CouponActivity_.intent(this).money(0).start();
    }

    @Click
    void tv_logout() {
        // Only the token is cleared; the Phone value that LoginActivity saved stays in
        // preferences.
        PrefsUtil.setString(this, "token", null);
        // PersonFragment shows the logged-out view on a null user.
        EventBus.getDefault().post(new UserEvent.updateUserInfoEvent(null));
        MyToast.showToast(this, "已退出登录");
        finish();
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
