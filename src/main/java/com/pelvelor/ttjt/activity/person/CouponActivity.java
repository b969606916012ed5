/*
 * Lists the user's coupons. When opened with a nonzero money extra, it also lets the user pick one
 * and hands it back to the caller as the activity result. initCoupon binds the adapter to
 * couponModels, wires pull-to-refresh and item clicks, then loads once. getCouponData fills
 * couponModels from the API and passes the outcome to BlankViewDisplay with a retry listener. The
 * same loader serves the first load, pull-to-refresh and that retry.
 */
package com.pelvelor.ttjt.activity.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pelvelor.common.BlankViewDisplay;
import com.pelvelor.common.model.PageInfo;
import com.pelvelor.common.ui.BaseActivity;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.activity.loan.LoanActivity;
import com.pelvelor.ttjt.adapter.CouponAdapter;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.model.CouponModel;
import com.pelvelor.ttjt.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * Description : 优惠券
 */
@EActivity(R.layout.activity_coupon)
public class CouponActivity extends BaseActivity {

    @ViewById
    ListView coupon_LV;
    @ViewById
    TwinklingRefreshLayout refresh;
    @ViewById
    View blankLayout;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    private List<CouponModel> couponModels = new ArrayList<>();
    CouponAdapter couponAdapter;
    /**
     * Loan amount from the caller. A value of 0, which is also the field's default when no extra
     * is passed, makes the list view-only, and item clicks then do nothing.
     */
    @Extra
    float money;
    /**
     * Handed to BlankViewDisplay so the blank or error view can re-run the load.
     */
    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getCouponData();
        }
    };

    @AfterViews
    void initCoupon() {
        mToolbarTitleTV.setText("优惠券");
        couponAdapter = new CouponAdapter(this, couponModels, R.layout.item_coupon);
        coupon_LV.setAdapter(couponAdapter);
        // Only onRefresh is overridden, so a pull always reloads the whole list through
        // getCouponData.
        initRefresh(refresh, false, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getCouponData();
            }
        });
        coupon_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("优惠券----",i+"heheh"+l);
                if (money!=0) {
                    // The click position indexes couponModels directly, the same list the adapter
                    // draws.
                    CouponModel couponModel = couponModels.get(i);
                    // A coupon whose isOver or state equals 1 is ignored without any message; any
                    // other values count as usable.
                    if (couponModel.getIsOver() != 1 && couponModel.getState() != 1) {
                        // The loan must reach the coupon's threshold. With money 500 and fullmoney
                        // 1000 the toast shows; with money 1000 the coupon is accepted, since
                        // equality passes.
                        if (money < couponModel.getFullmoney()) {
                            MyToast.showToast(CouponActivity.this, "该借款金额不足以使用该优惠券!");
                        } else {
                            Intent intent=new Intent();
                            intent.setClass(CouponActivity.this,LoanActivity.class);
                            Bundle bundle=new Bundle();
                            // The caller reads the chosen coupon back from the result extras under
                            // the key CouponModel.
                            bundle.putSerializable("CouponModel",couponModel);
                            intent.putExtras(bundle);
                            // RESULT_OK and the extras go to the activity that started this one
                            // for a result, and finish returns there.
                            setResult(Activity.RESULT_OK,intent);
                            finish();
                        }
                    }
                }
            }
        });
        getCouponData();
    }

    void getCouponData() {
        APIManager.getInstance().getCouponInfo(this, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context mContext, List list, PageInfo info) {
                Log.e("优惠券----",list.toString());
                // The refresh spinner is stopped in both Success and Failure.
                refresh.finishRefreshing();
                // Success replaces the whole list instead of appending, because this screen
                // requests no pages.
                couponModels.clear();
                couponModels.addAll(list);
                couponAdapter.notifyDataSetChanged();
                // Passes the new size with true for a loaded result; Failure passes false, and
                // both hand over the retry listener.
                BlankViewDisplay.setBlank(couponModels.size(), CouponActivity.this, true, blankLayout, onClickRetry);

            }

            @Override
            public void Failure(Context mContext, JSONObject response) {
                refresh.finishRefreshing();
                // On failure couponModels keeps what an earlier load put there, so its size may
                // still be nonzero.
                BlankViewDisplay.setBlank(couponModels.size(), CouponActivity.this, false, blankLayout, onClickRetry);
            }
        });
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
