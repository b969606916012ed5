/*
 * Fills loan-order rows and hands button taps back to the owning screen through the three
 * BtnClicklistener callbacks given at construction. convert runs for every row the list draws, on
 * new or recycled views alike. It therefore sets every label, the action button's visibility and
 * text, and fresh click listeners each time, instead of relying on what a recycled row showed
 * before.
 */
package com.pelvelor.ttjt.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.adapter.common.CommonAdapter;
import com.pelvelor.ttjt.adapter.common.ViewHolder;
import com.pelvelor.ttjt.cEnum.LoanDetailStatus;
import com.pelvelor.ttjt.model.BorrowModel;

import java.util.List;

/**
 * Binds one loan row: number, amount, apply time, status and the detail, action and contract
 * buttons. The action button reads "取消" under audit and "还款" when passed; otherwise it is hidden.
 */
public class CashOrderAdapter extends CommonAdapter<BorrowModel> {

    /**
     * Used as given: each tap calls one of them with the BorrowModel of the row that was tapped.
     */
    private BtnClicklistener detail, action, contract;

    public CashOrderAdapter(Context context, List<BorrowModel> datas, int layoutId, BtnClicklistener detail,
                            BtnClicklistener action, BtnClicklistener contract) {
        super(context, datas, layoutId);
        this.detail = detail;
        this.action = action;
        this.contract = contract;
    }

    @Override
    public void convert(ViewHolder holder, final BorrowModel borrowModel) {
        holder.setText(R.id.tv_loanNo, "借款编号：" + borrowModel.getLoanNo());
        holder.setText(R.id.tv_money, "借款金额：" + borrowModel.getApplyMoney() + "元");
        holder.setText(R.id.tv_time, "申请时间：" + borrowModel.getApplyTime());
        // The label becomes the name of the first LoanDetailStatus whose value equals
        // getLoanStatus. A status with no matching constant leaves it as "", which still clears
        // text left over from a recycled row.
        String statusStr = "";
        for (LoanDetailStatus loan : LoanDetailStatus.values()) {
            if (loan.getVal() == borrowModel.getLoanStatus()) {
                statusStr = loan.getName();
                break;
            }
        }
        holder.setText(R.id.tv_status, statusStr);

        Button btnAction = (Button) holder.getView(R.id.btn_action);
        // Every branch sets visibility explicitly, because the recycled button may have been
        // hidden or relabelled for an earlier loan.
        if (borrowModel.getLoanStatus() == LoanDetailStatus.Status_Audit.getVal()) {
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setText("取消");
        } else if (borrowModel.getLoanStatus() == LoanDetailStatus.Status_Passed.getVal()) {
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setText("还款");
        } else {
            btnAction.setVisibility(View.GONE);
        }

        // One listener per row; the view id picks the callback.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any id other than btn_detail and btn_action falls through to contract; only
                // btn_contract can reach that branch here. borrowModel is captured as final, so a
                // tap reports the loan bound in this convert call, not the loan the recycled row
                // held before.
                if (v.getId() == R.id.btn_detail)
                    detail.Click(borrowModel);
                else if (v.getId() == R.id.btn_action)
                    action.Click(borrowModel);
                else
                    contract.Click(borrowModel);
            }
        };
        holder.getView(R.id.btn_detail).setOnClickListener(listener);
        // The action button gets the listener even when it is GONE; a hidden view takes no taps,
        // so nothing is reported.
        btnAction.setOnClickListener(listener);
        holder.getView(R.id.btn_contract).setOnClickListener(listener);
    }

    /**
     * Callback for one button kind; it receives the whole loan of the tapped row.
     */
    public interface BtnClicklistener {
        void Click(BorrowModel borrowModel);
    }
}
