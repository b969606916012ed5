/*
 * Hosts CashOrderFragment in the container view and adds only the toolbar title and the back
 * button; the fragment does the loading.
 */
package com.pelvelor.ttjt.activity.person;

import android.widget.TextView;

import com.pelvelor.common.ui.BaseActivity;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.fragment.person.CashOrderFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Description : 我的借款。Hosts CashOrderFragment with every order status (0).
 */
@EActivity(R.layout.activity_cash_order)
public class CashOrderActivity extends BaseActivity {
    @ViewById
    TextView mToolbarTitleTV;

    @AfterViews
    void initView() {
        mToolbarTitleTV.setText("我的借款");
        // Built with no arguments, so the fragment runs on its own defaults.
        getSupportFragmentManager().beginTransaction().add(R.id.container, CashOrderFragment_.builder().build()).commit();
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
