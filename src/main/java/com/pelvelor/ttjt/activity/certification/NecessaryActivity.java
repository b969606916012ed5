/*
 * Shows the required certification items for a loan, tracks whether each is done, and only opens
 * the loan screen when none is left. When the views are ready, an adapter is bound to the shared
 * list and getCertInfo fetches the items. Once rows are in, checkStatus fetches an AuthenModel,
 * and applyStatus passes each row with it to Global.changeStatus before refreshing the adapter.
 * Tapping a row hands its code and submission flag to Global.toCert. On success, reload fetches
 * the status again and posts it over EventBus, and this activity's own onMessage picks it up and
 * reapplies it. The activity also closes when a LoanEvent.applyed arrives.
 */
package com.pelvelor.ttjt.activity.certification;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvelor.common.BlankViewDisplay;
import com.pelvelor.common.Global;
import com.pelvelor.common.model.PageInfo;
import com.pelvelor.common.ui.BaseActivity;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.activity.loan.LoanActivity_;
import com.pelvelor.ttjt.adapter.NecessaryAdapter;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.customview.NoScrollListView;
import com.pelvelor.ttjt.event.CertificationEvent;
import com.pelvelor.ttjt.event.LoanEvent;
import com.pelvelor.ttjt.model.AuthenModel;
import com.pelvelor.ttjt.model.CertificationModel;
import com.pelvelor.ttjt.model.LoanModel;
import com.pelvelor.ttjt.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_necessary)
public class NecessaryActivity extends BaseActivity {

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    NoScrollListView rootScrollView;
    @ViewById
    Button btn_next;

    @ViewById
    View blankLayout;

    /**
     * Passed on unchanged to LoanActivity_ once btn_next finds no unfinished row.
     */
    @Extra
    LoanModel loanModel;

    /**
     * Backed by the same list object as the field below, so appending to list and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    NecessaryAdapter adapter;
    /**
     * Created in the constructor so it exists before any view callback uses it; the click handler,
     * btn_next and applyStatus all read it by position or iteration.
     */
    List<CertificationModel> list;

    public NecessaryActivity() {
        list = new ArrayList<>();
    }

    /**
     * Stays null until a status response arrives through checkStatus or a reload event; btn_next
     * and applyStatus treat null as status not yet known.
     */
    AuthenModel authenModel;
    @AfterViews
    void initView() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("必备认证");



        adapter = new NecessaryAdapter(this, list, R.layout.item_necessary);
        rootScrollView.setAdapter(adapter);
        rootScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list directly because the adapter is built over that same
                // list.
                CertificationModel model = list.get(position);

                // Success shows the server message and then refreshes the status through reload;
                // Failure only shows the message.
                Global.toCert(NecessaryActivity.this, authenModel, model.getCode(), model.getIsTiJiao(), new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject response, int result) {
                        try {
                            NecessaryActivity.this.showButtomToast(response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        reload();
                    }

                    @Override
                    public void Failure(Context context, JSONObject response, int result) {
                        try {
                            NecessaryActivity.this.showButtomToast(response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        getCertInfo();
    }

    /**
     * Does not set authenModel itself: it posts the fetched model as a reloadEvent, and onMessage
     * below stores it and calls applyStatus, so the event path is also what updates this screen.
     */
    void reload() {
        new APIManager().cert_CertStatus(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                // Re-enables the next button once a fresh status has arrived.
                btn_next.setEnabled(true);

                EventBus.getDefault().post(new CertificationEvent.reloadEvent((AuthenModel) model));
            }
            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }

    @Click
    void btn_next(View view) {
        // A null authenModel means the status request has not succeeded yet, so navigation is
        // refused and the status is requested again.
        if (authenModel != null) {
            for (CertificationModel model : list) {
                // A flag of -1 or 2 counts as unfinished, and the first such row stops the loop;
                // with flags [1, 2] the second row shows the toast and nothing starts.
                if (model.getIsTiJiao() == -1 || model.getIsTiJiao() == 2) {
                    MyToast.showToast(this, "请先完成必备认证");
                    return;
                }
            }
            LoanActivity_.intent(this).loanModel(loanModel).start();
        } else {
            MyToast.showToast(this, "请重新获取认证状态");
            // The request is asynchronous, so the user has to tap again after it returns.
            checkStatus();
        }
    }

    void getCertInfo() {
        showBlackLoading();
        new APIManager().cert_CertSetInfo(this, new APIManager.APIManagerInterface.CertSetInfoList() {
            @Override
            public void Success(Context context, List biBeiList, List keXuanList, PageInfo info) {
                hideProgressDialog();
                // The required-items list from the response is appended; the optional list is not
                // used here.
                list.addAll(biBeiList);
                adapter.notifyDataSetChanged();

                // Status is requested only after the list is filled, so applyStatus has rows to
                // update.
                checkStatus();

                // The blank view gets the row count and a success flag, and onClickRetry as its
                // retry action; Failure below passes false instead.
                BlankViewDisplay.setBlank(list.size(), NecessaryActivity.this, true, blankLayout, onClickRetry);
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                BlankViewDisplay.setBlank(list.size(), NecessaryActivity.this, false, blankLayout, onClickRetry);
            }
        });
    }
    /**
     * Stores the fetched AuthenModel and applies it to the rows; a failure leaves authenModel as
     * it was.
     */
    void checkStatus() {
        new APIManager().cert_CertStatus(NecessaryActivity.this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                authenModel = (AuthenModel)model;

                applyStatus();
            }
            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }
    /**
     * Does nothing while authenModel is null; otherwise each row's display state is set from the
     * same AuthenModel and the list is redrawn once.
     */
    void applyStatus() {
        if (authenModel != null) {
            for (CertificationModel mod : list) {
                Global.changeStatus(mod, authenModel);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The retry action repeats the whole item fetch through getCertInfo.
     */
    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getCertInfo();
        }
    };

    @Click
    void mToolbarLeftIB() {
        finish();
    }

    /**
     * Receives the event posted by reload, including this activity's own post, and applies the new
     * status to the rows.
     */
    @Subscribe
    public void onMessage(CertificationEvent.reloadEvent event) {
        authenModel = event.authenModel;
        applyStatus();
    }
    /**
     * The loan step has been submitted, so this screen closes.
     */
    @Subscribe
    public void onMessage(LoanEvent.applyed event) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy, so events are delivered only while
        // the activity exists.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
