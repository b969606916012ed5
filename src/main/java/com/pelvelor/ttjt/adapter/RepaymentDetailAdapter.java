package com.pelvelor.ttjt.adapter;

import android.content.Context;
import android.widget.TextView;

import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.adapter.common.CommonAdapter;
import com.pelvelor.ttjt.adapter.common.ViewHolder;
import com.pelvelor.ttjt.model.RepaymentDetailModel;

import java.util.List;

public class RepaymentDetailAdapter extends CommonAdapter<RepaymentDetailModel> {

    public RepaymentDetailAdapter(Context context, List<RepaymentDetailModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, RepaymentDetailModel repaymentDetailModel) {
        holder.setText(R.id.tv_name, repaymentDetailModel.getName());
        holder.setText(R.id.tv_detail, repaymentDetailModel.getDetail());
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_detail = (TextView) holder.getView(R.id.tv_detail);
        // getColor holds a color resource id, with 0 meaning none, and it is resolved through
        // Resources. Both branches color both views, so a recycled row never keeps an earlier
        // item's color.
        if (repaymentDetailModel.getColor() != 0) {
            tv_name.setTextColor(context.getResources().getColor(repaymentDetailModel.getColor()));
            tv_detail.setTextColor(context.getResources().getColor(repaymentDetailModel.getColor()));
        } else {
            tv_name.setTextColor(context.getResources().getColor(R.color.repayment_text));
            tv_detail.setTextColor(context.getResources().getColor(R.color.repayment_text));
        }
    }
}
