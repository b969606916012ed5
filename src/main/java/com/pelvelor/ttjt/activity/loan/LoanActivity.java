/*
 * Loan confirmation screen built from the LoanModel extra. It shows the amount, term, fee and
 * repayment, and lets the user pick a coupon from CouponActivity through request code 100. It then
 * submits loan_Apply with the loan and the chosen coupon ID. On result 1 it posts
 * LoanEvent.applyed and closes; otherwise the server's message is all the user sees.
 */
package com.pelvelor.ttjt.activity.loan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.pelvelor.common.base.MyJsonResponse;
import com.pelvelor.common.Global;
import com.pelvelor.common.ui.BaseActivity;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.activity.person.CouponActivity_;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.event.LoanEvent;
import com.pelvelor.ttjt.model.CouponModel;
import com.pelvelor.ttjt.model.LoanModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Description : 确认借款。Sums up the application; a coupon may be picked before applying.
 */
@EActivity(R.layout.activity_loan)
public class LoanActivity extends BaseActivity {
    @ViewById
    TextView mToolbarTitleTV, tv_money, tv_term, tv_fee, tv_back, tv_coupon;
    /**
     * initView dereferences this without a check, so the screen needs it to be supplied.
     */
    @Extra
    LoanModel loanModel;

    /**
     * ID of the picked coupon, 0 for none.
     */
    int couponId;

    @AfterViews
    void initView() {
        mToolbarTitleTV.setText("确认借款");
        // Amounts go through fmtMoney, so 1500 shows as 1500.00元.
        tv_money.setText(Global.fmtMoney(loanModel.getMoney()) + "元");
        tv_term.setText(loanModel.getTerm() + "天");
        tv_fee.setText(Global.fmtMoney(loanModel.getFee()) + "元");
        tv_back.setText(Global.fmtMoney(loanModel.getBackMoney()) + "元");
    }

    @Click
    void coupon_Rela() {
        // The loan amount goes with the request, and the request code has to match the 100 in
        // couponBack.
        CouponActivity_.intent(this).money(loanModel.getMoney()).startForResult(100);
    }

    @OnActivityResult(100)
    void couponBack(int resultCode, Intent data) {
        // Backing out or returning no data keeps the earlier choice, which may be none (0).
        if (resultCode != Activity.RESULT_OK || data == null)
            return;
        CouponModel couponModel = (CouponModel) data.getSerializableExtra("CouponModel");
        // Only one coupon is held, so a later pick replaces the earlier one.
        couponId = couponModel.getID();
        // Shown as a deduction, e.g. a coupon of 20 reads -20.00元; the fee and repayment lines are
        // not recalculated.
        tv_coupon.setText("-" + Global.fmtMoney(couponModel.getMoney()) + "元");
    }

    @Click
    void btn_apply() {
        showDialogLoading();
        // couponId is 0 when no coupon was picked.
        APIManager.getInstance().loan_Apply(this, loanModel, couponId, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                MyJsonResponse.showMsg(context, response);
                if (result == 1) {
                    // Posted only on result 1, before the screen closes.
                    EventBus.getDefault().post(new LoanEvent.applyed());
                    finish();
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                hideProgressDialog();
            }
        });
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
