/*
 * Shows one loan's details as a read-only list of label and value rows. The BorrowModel arrives as
 * an intent extra. Once the views are bound, init sets the model's detail flag, attaches the
 * adapter to the shared list and calls setDataToView. setDataToView rebuilds the rows from the
 * model and tells the adapter to redraw. The back button only closes the screen.
 */
package com.pelvelor.ttjt.activity.person;

import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelor.common.Global;
import com.pelvelor.common.ui.BaseActivity;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.adapter.RepaymentDetailAdapter;
import com.pelvelor.ttjt.cEnum.LoanDetailStatus;
import com.pelvelor.ttjt.model.BorrowModel;
import com.pelvelor.ttjt.model.RepaymentDetailModel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_cash_order_detail)
public class CashOrderDetailActivity extends BaseActivity {
    @ViewById
    ListView listView;
    List<RepaymentDetailModel> list = new ArrayList<>();
    RepaymentDetailAdapter repaymentDetailAdapter;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    /**
     * Injected from the launching intent. init and setDataToView dereference it without a null
     * check, so every caller has to supply it.
     */
    @Extra
    BorrowModel borrowModel;

    @AfterViews
    void init() {
        // Must run before setDataToView, whose amount and fee rows read isDetail() to choose what
        // to show.
        borrowModel.setIsDetail(true);
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("借款详情");
        // The adapter holds this same list object, so setDataToView fills that list in place
        // rather than replacing it.
        repaymentDetailAdapter = new RepaymentDetailAdapter(this, list, R.layout.item_cashorder_detail);
        listView.setAdapter(repaymentDetailAdapter);
        setDataToView();
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

    void setDataToView() {
        // Clearing first makes a repeat call rebuild the rows instead of appending a second copy.
        list.clear();
        // Loan type 0 gets the first label; any other value, such as 1, gets the second.
        list.add(new RepaymentDetailModel("借款类型", borrowModel.getLoanType() == 0 ? "借款" : "续借"));
        list.add(new RepaymentDetailModel("申请时间", borrowModel.getApplyTime()));
        list.add(new RepaymentDetailModel("借款编号", borrowModel.getLoanNo()));
        // With isDetail() true, as init sets it, this row formats the applied amount; otherwise it
        // falls back to getBackM, the same value the due row below shows.
        list.add(new RepaymentDetailModel("借款金额", Global.fmtMoney(Float.valueOf(borrowModel.isDetail() ? borrowModel.getApplyMoney() : borrowModel.getBackM())) + "元"));
        list.add(new RepaymentDetailModel("借款期限", borrowModel.getApplyDay() + "天"));
        // A null disbursement time is shown as dashes instead of the text null.
        list.add(new RepaymentDetailModel("打款日", borrowModel.getLoanTime() == null ? "----" : borrowModel.getLoanTime()));
        list.add(new RepaymentDetailModel("约定还款日", borrowModel.getBackTime()));
        // Outside detail mode this row keeps its label but shows an empty value.
        list.add(new RepaymentDetailModel("快速申请费", borrowModel.isDetail() ? Global.fmtMoney(Float.valueOf(borrowModel.getApplyfee())) + "元" : ""));
        list.add(new RepaymentDetailModel("用户管理费", Global.fmtMoney(Float.valueOf(borrowModel.getUserfee())) + "元"));
        list.add(new RepaymentDetailModel("息费", Global.fmtMoney(Float.valueOf(borrowModel.getInterest())) + "元"));
        list.add(new RepaymentDetailModel("优惠券金额", "-" + Global.fmtMoney(Float.valueOf(borrowModel.getCoMoney())) + "元"));
        list.add(new RepaymentDetailModel("逾期费用", Global.fmtMoney(Float.valueOf(borrowModel.getYQMoney())) + "元"));
        list.add(new RepaymentDetailModel("到期应还款", Global.fmtMoney(Float.valueOf(borrowModel.getBackM())) + "元"));
        list.add(new RepaymentDetailModel("实际放款额", Global.fmtMoney(Float.valueOf(borrowModel.getAdoptMoney())) + "元"));
        list.add(new RepaymentDetailModel("实际还款额", Global.fmtMoney(Float.valueOf(borrowModel.getAdoptBackM())) + "元"));
        list.add(new RepaymentDetailModel("实际还款日", borrowModel.getRepaymentTime()));
        String statusStr = "";
        // Linear search of the enum for the first constant whose value equals the loan status; if
        // none matches, the status row shows an empty string.
        for (LoanDetailStatus loan : LoanDetailStatus.values()) {
            if (loan.getVal() == borrowModel.getLoanStatus()) {
                statusStr = loan.getName();
                break;
            }
        }
        list.add(new RepaymentDetailModel("借款状态", statusStr));
        // Rows go straight into the adapter's own list, so this call is what makes them appear.
        repaymentDetailAdapter.notifyDataSetChanged();
    }

}
