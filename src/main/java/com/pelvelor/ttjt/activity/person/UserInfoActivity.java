/*
 * Read-only profile screen. init sets the title, shows the loading dialog and asks
 * member_MemberInfo for the member, then fills the four text views from the returned UserModel.
 * Failure only hides the dialog, so the fields keep whatever text the layout gives them. Back
 * closes the screen.
 */
package com.pelvelor.ttjt.activity.person;

import android.content.Context;
import android.widget.TextView;

import com.pelvelor.common.ui.BaseActivity;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.model.UserModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * Description : 个人信息（只读）
 */
@EActivity(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity {
    @ViewById
    TextView mToolbarTitleTV, tv_name, tv_phone, tv_card, tv_nick;

    @AfterViews
    void init() {
        mToolbarTitleTV.setText("个人信息");
        showBlackLoading();
        APIManager.getInstance().member_MemberInfo(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object object) {
                hideProgressDialog();
                // The cast holds because member_MemberInfo asks APIManager to parse "data" as
                // UserModel before calling Success.
                UserModel user = (UserModel) object;
                tv_name.setText(user.getTrueName());
                tv_phone.setText(user.getMobile());
                tv_card.setText(user.getCardNo());
                tv_nick.setText(user.getNickName());
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
            }
        });
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
