/*
 * Repayment screen for the loan whose ID arrives in the loanid extra. On open it loads the loan
 * detail to show the amount due and the due time, and the button sends loan_Repay. A successful
 * repayment posts LoanEvent.paymennted and closes the screen; any other outcome leaves it open
 * with the server's message.
 */
package com.pelvelor.ttjt.activity.loan;

import android.content.Context;
import android.widget.TextView;

import com.pelvelor.common.base.MyJsonResponse;
import com.pelvelor.common.Global;
import com.pelvelor.common.ui.BaseActivity;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.event.LoanEvent;
import com.pelvelor.ttjt.model.BorrowModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Description : 还款。Shows what is due and when; the button repays the loan.
 */
@EActivity(R.layout.activity_repayment)
public class RepaymentActivity extends BaseActivity {
    @ViewById
    TextView mToolbarTitleTV, tv_backMoney, tv_backTime;
    @Extra
    int loanid;

    @AfterViews
    void initView() {
        mToolbarTitleTV.setText("还款");
        // The loading dialog covers the detail request and is closed in both callbacks.
        showBlackLoading();
        APIManager.getInstance().loan_LoanDetail(this, loanid, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object object) {
                hideProgressDialog();
                BorrowModel model = (BorrowModel) object;
                // getBackM is text, so it is parsed with Float.valueOf before formatting, e.g.
                // "300.5" shows as 300.50元.
                tv_backMoney.setText(Global.fmtMoney(Float.valueOf(model.getBackM())) + "元");
                // The due time is shown exactly as the server sent it.
                tv_backTime.setText(model.getBackTime());
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                // On failure the amount and time fields keep their layout text.
                hideProgressDialog();
            }
        });
    }

    @Click
    void btn_repay() {
        // Repay needs only loanid, so it does not wait for the detail to load.
        showDialogLoading();
        APIManager.getInstance().loan_Repay(this, loanid, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                MyJsonResponse.showMsg(context, response);
                // Any result other than 1 keeps the screen open with the message just shown.
                if (result == 1) {
                    EventBus.getDefault().post(new LoanEvent.paymennted());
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
