/*
 * Fills coupon rows with the amount, the minimum loan and the end date, and picks exactly one
 * state word per coupon from isOver and state.
 */
package com.pelvelor.ttjt.adapter;

import android.content.Context;

import com.pelvelor.common.Global;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.adapter.common.CommonAdapter;
import com.pelvelor.ttjt.adapter.common.ViewHolder;
import com.pelvelor.ttjt.model.CouponModel;

import java.util.List;

/**
 * Binds one coupon row: amount, the minimum loan it needs, end date and state (isOver 1 expired,
 * state 1 used).
 */
public class CouponAdapter extends CommonAdapter<CouponModel> {

    public CouponAdapter(Context context, List<CouponModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CouponModel couponModel) {
        holder.setText(R.id.tv_money, Global.fmtMoney(couponModel.getMoney()) + "元");
        holder.setText(R.id.tv_full, "满" + Global.fmtMoney(couponModel.getFullmoney()) + "可用");
        holder.setText(R.id.tv_endTime, "有效期至：" + couponModel.getEndTime());
        // isOver is tested first, so an expired coupon reads "已过期" even when state is 1. Example:
        // isOver 0 with state 1 gives "已使用", and isOver 0 with state 0 gives "可使用".
        holder.setText(R.id.tv_state, couponModel.getIsOver() == 1 ? "已过期" : couponModel.getState() == 1 ? "已使用" : "可使用");
    }
}
