package com.pelvelor.ttjt.adapter;

import android.content.Context;
import android.widget.Button;

import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.adapter.common.CommonAdapter;
import com.pelvelor.ttjt.adapter.common.ViewHolder;
import com.pelvelor.ttjt.model.CertificationModel;

import java.util.List;

public class NecessaryAdapter extends CommonAdapter<CertificationModel> {

    public NecessaryAdapter(Context context, List<CertificationModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CertificationModel certificationModel) {
        holder.setText(R.id.name,certificationModel.getName());
        String cerStatus;
        int cerDra;
        // -1 shows the "go certify" prompt, 0 under review and 1 success. Every other value counts
        // as failed. Only -1 and failure use the 30dp button background.
        switch (certificationModel.getIsTiJiao()){
            case -1:
                cerStatus = "去认证 >";
                cerDra = R.drawable.btn_cut_30dp;
                break;
            case 0:
                cerStatus = "审核中";
                cerDra = R.drawable.btn_cut;
                break;
            case 1 : {
                cerStatus = "认证成功";
                cerDra = R.drawable.btn_cut;
            }
            break;
            default:
                cerStatus = "认证失败";
                cerDra = R.drawable.btn_cut_30dp;
                break;
        }

        holder.setText(R.id.certification,cerStatus);

        Button btn = (Button) holder.getView(R.id.certification);
        btn.setBackground(context.getResources().getDrawable(cerDra));

        // Only a successful item (1) uses getImgUrl. Every other state, including failure and not
        // yet submitted, shows getImgUrl1.
        holder.setImageUrl(R.id.leftIcon, certificationModel.getIsTiJiao()==1 ? certificationModel.getImgUrl():certificationModel.getImgUrl1());
    }
}
