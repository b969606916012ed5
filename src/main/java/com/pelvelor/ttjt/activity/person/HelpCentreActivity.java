/*
 * Help centre menu that opens the FAQ screen, the customer service screen or the suggestion
 * screen. Users with no stored token are sent to login instead of suggestions.
 */
package com.pelvelor.ttjt.activity.person;

import android.widget.TextView;

import com.pelvelor.common.ui.BaseActivity;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.activity.Login.LoginActivity_;
import com.pelvelor.ttjt.utils.PrefsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Description : 帮助中心
 */
@EActivity(R.layout.activity_help_centre)
public class HelpCentreActivity extends BaseActivity {

    @ViewById
    TextView mToolbarTitleTV;

    @AfterViews
    void initHelpView() {
        mToolbarTitleTV.setText("帮助中心");
    }

    @Click
    void FAQ_Rela() {
        FAQActivity_.intent(this).start();
    }

    @Click
    void kf_Rela() {
        ServiceActivity_.intent(this).start();
    }

    @Click
    void word_Rela() {
        // A null token in preferences counts as not logged in, so the login screen opens instead
        // of the suggestion screen.
        if (PrefsUtil.getString(this, "token") == null)
            LoginActivity_.intent(this).start();
        else
            SuggestActivity_.intent(this).start();

    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
