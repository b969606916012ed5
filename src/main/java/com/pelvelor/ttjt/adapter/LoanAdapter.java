package com.pelvelor.ttjt.adapter;

import android.content.Context;

import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.adapter.common.CommonAdapter;
import com.pelvelor.ttjt.adapter.common.ViewHolder;
import com.pelvelor.ttjt.model.CreditModel;

import java.util.List;

/**
 * Binds one credit product row: the cover image is loaded from the model's URL, with the product
 * name next to it.
 */
public class LoanAdapter extends CommonAdapter<CreditModel> {

    public LoanAdapter(Context context, List<CreditModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CreditModel creditModel) {

        holder.setImageUrl(R.id.iv_cover, creditModel.getImgUrl());

        holder.setText(R.id.tv_name, creditModel.getName());
    }
}
