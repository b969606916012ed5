/*
 * Fills certification grid cells from CertificationModel. One getIsTiJiao value drives both the
 * icon choice and the status word, so the two always agree.
 */
package com.pelvelor.ttjt.adapter;

import android.content.Context;

import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.adapter.common.CommonAdapter;
import com.pelvelor.ttjt.adapter.common.ViewHolder;
import com.pelvelor.ttjt.model.CertificationModel;

import java.util.List;

/**
 * Binds one certification grid item: icon, name and status word. As in NecessaryAdapter, only a
 * passed item (1) uses getImgUrl; every other state shows getImgUrl1.
 */
public class CertificationAdapter extends CommonAdapter<CertificationModel> {

    public CertificationAdapter(Context context, List<CertificationModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CertificationModel certificationModel) {
        holder.setImageUrl(R.id.iv_cover, certificationModel.getIsTiJiao() == 1 ? certificationModel.getImgUrl() : certificationModel.getImgUrl1());
        holder.setText(R.id.tv_name, certificationModel.getName());
        String status;
        // -1, 0 and 1 each have their own word. Any other value, for example 2, falls to the
        // default "认证失败", which still shows getImgUrl1 above.
        switch (certificationModel.getIsTiJiao()) {
            case -1:
                status = "未认证";
                break;
            case 0:
                status = "审核中";
                break;
            case 1:
                status = "已认证";
                break;
            default:
                status = "认证失败";
                break;
        }
        holder.setText(R.id.tv_status, status);
    }
}
