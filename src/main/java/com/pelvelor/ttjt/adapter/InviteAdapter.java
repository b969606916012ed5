package com.pelvelor.ttjt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.adapter.common.CommonAdapter;
import com.pelvelor.ttjt.adapter.common.ViewHolder;
import com.pelvelor.ttjt.model.InviteModel;

import java.util.List;

/**
 * Binds one invite row: the invitee's mobile number, registration date and a colored review status
 * label.
 */
public class InviteAdapter extends CommonAdapter<InviteModel> {

    public InviteAdapter(Context context, List<InviteModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, InviteModel inviteModel) {

        holder.setText(R.id.tv_inviteName,inviteModel.getMobile());
        holder.setText(R.id.tv_inviteDate,inviteModel.getRegDate());

        TextView statusTV = (TextView)holder.getView(R.id.tv_invteStatus);

        // Status 0, 1 and 2 each set both text and color, because a reused row view keeps whatever
        // the previous item left on it.
        if (inviteModel.getStatus() == 0){
            statusTV.setText("待审核");
            statusTV.setTextColor(Color.rgb(35,163,249));
        }else if (inviteModel.getStatus() == 1){
            statusTV.setText("已通过");
            statusTV.setTextColor(Color.rgb(40,179,122));

        }else if (inviteModel.getStatus() == 2){
            statusTV.setText("未通过");
            statusTV.setTextColor(Color.rgb(244,67,54));

        }
    }
}
