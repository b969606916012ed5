/*
 * List adapter for question rows. convert writes only each FAQModel's title into tv_title and adds
 * no click handling, so taps are left to the list's own item listener.
 */
package com.pelvelor.ttjt.adapter;

import android.content.Context;

import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.adapter.common.CommonAdapter;
import com.pelvelor.ttjt.adapter.common.ViewHolder;
import com.pelvelor.ttjt.model.FAQModel;

import java.util.List;

/**
 * Binds one question title.
 */
public class FaqAdapter extends CommonAdapter<FAQModel> {

    public FaqAdapter(Context context, List<FAQModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, FAQModel faqModel) {
        holder.setText(R.id.tv_title, faqModel.getTitle());
    }
}
