/*
 * Home screen logic in two halves that loadData always starts together. loan_LoanSet supplies the
 * settings that bound both seek bars and feed showLoanModel, while getNewestLoan decides through
 * showLoan whether refresh or refresh_status is shown. Moving a bar rebuilds loanModel, which the
 * apply buttons pass on, and btn_status acts on borrowModel. Pull-to-refresh on either layout,
 * retry on the blank view and five EventBus events all rerun loadData.
 */
package com.pelvelor.ttjt.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pelvelor.common.BlankViewDisplay;
import com.pelvelor.common.Global;
import com.pelvelor.common.model.PageInfo;
import com.pelvelor.ttjt.activity.Login.LoginActivity_;
import com.pelvelor.ttjt.activity.certification.NecessaryActivity_;
import com.pelvelor.ttjt.activity.loan.RepaymentActivity_;
import com.pelvelor.ttjt.activity.person.CashOrderDetailActivity_;
import com.pelvelor.ttjt.activity.person.MessageActivity_;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.cEnum.LoanDetailStatus;
import com.pelvelor.ttjt.customview.MySeekBar;
import com.pelvelor.ttjt.event.LoanEvent;
import com.pelvelor.ttjt.event.UserEvent;
import com.pelvelor.ttjt.fragment.common.BaseLazyFragment;
import com.pelvelor.ttjt.model.BorrowModel;
import com.pelvelor.ttjt.model.LoanModel;
import com.pelvelor.ttjt.utils.PrefsUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页. Not annotated: the checked-in MainFragment_ binds the views, wires the clicks and calls
 * initMainView(). Amount and term come from the server's loan settings; the newest loan, when
 * still in progress, replaces the application view.
 */
public class MainFragment extends BaseLazyFragment {
    /**
     * refresh holds the application view and refresh_status the current-loan view; showLoan keeps
     * exactly one of them visible.
     */
    TwinklingRefreshLayout refresh, refresh_status;
    TextView tv_jkje, tv_remark, tv_num, tv_sxf, tv_status, tv_hk, mToolbarTitleTV;
    ScrollView rtl_unjk;
    RelativeLayout rtl_jk;
    Button btn_cash, btn_status;
    ImageView img_shenhe, iv_message;
    MySeekBar seekBar_money, seekBar_term;
    View blankLayout;

    /**
     * Settings from the last good loan_LoanSet answer. terms stays null until then, and
     * showLoanModel treats that as not loaded.
     */
    int minMoney, moneyStep;
    int[] terms;
    double dayRate;
    /**
     * loanModel is the amount currently picked, rebuilt on every bar move. borrowModel is the loan
     * showLoan last got, null when there is none or no token.
     */
    LoanModel loanModel;
    BorrowModel borrowModel;

    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };

    void initMainView() {
        mToolbarTitleTV.setText("首页");
        // One listener serves both layouts, so pulling either one reloads both the settings and
        // the newest loan.
        RefreshListenerAdapter listener = new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                loadData();
            }
        };
        initRefresh(refresh, false, listener);
        initRefresh(refresh_status, false, listener);
        SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showLoanModel();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        seekBar_money.setOnSeekBarChangeListener(seekListener);
        seekBar_term.setOnSeekBarChangeListener(seekListener);
        loadData();
    }

    void loadData() {
        APIManager.getInstance().loan_LoanSet(getContext(), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                // Only refresh is finished here; refresh_status is finished by getNewestLoan's
                // callbacks, since the two requests end independently.
                refresh.finishRefreshing();
                if (result != 1) {
                    // A result other than 1, a parse error and a transport failure all end the
                    // same way: setBlank with 0, false and the retry listener.
                    BlankViewDisplay.setBlank(0, MainFragment.this, false, blankLayout, onClickRetry);
                    return;
                }
                try {
                    // MinMoney, MoneyStep, DayRate, Terms and MaxMoney are required, and a missing
                    // one throws into the catch below. Remark is optional through optString.
                    JSONObject set = new JSONObject(response.getString("data"));
                    minMoney = set.getInt("MinMoney");
                    moneyStep = set.getInt("MoneyStep");
                    dayRate = set.getDouble("DayRate");
                    JSONArray array = set.getJSONArray("Terms");
                    // Example: Terms [7,14,30] gives a term bar with max 2, whose positions pick
                    // 7, 14 and 30 days.
                    terms = new int[array.length()];
                    for (int i = 0; i < terms.length; i++)
                        terms[i] = array.getInt(i);
                    tv_remark.setText(set.optString("Remark"));
                    // The max counts whole steps above the minimum. MinMoney 500, MaxMoney 3000
                    // and MoneyStep 500 give (3000-500)/500 = 5, so the amounts are 500 to 3000.
                    // With MaxMoney 3200 integer division still gives 5, so 3000 stays the top.
                    seekBar_money.setMax((set.getInt("MaxMoney") - minMoney) / moneyStep);
                    seekBar_term.setMax(terms.length - 1);
                    // Recomputes loanModel from the new bounds at the bars' current positions.
                    showLoanModel();
                    BlankViewDisplay.setBlank(1, MainFragment.this, true, blankLayout, onClickRetry);
                } catch (JSONException e) {
                    BlankViewDisplay.setBlank(0, MainFragment.this, false, blankLayout, onClickRetry);
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                refresh.finishRefreshing();
                BlankViewDisplay.setBlank(0, MainFragment.this, false, blankLayout, onClickRetry);
            }
        });
        // Runs at the same time as the settings request, not after it, so the two views may fill
        // in either order.
        getNewestLoan();
    }

    /**
     * Money moves in MoneyStep from MinMoney; the term bar indexes Terms. Fee = money * DayRate *
     * term (2 decimals), repayment = money + fee.
     */
    void showLoanModel() {
        // Bar callbacks that arrive before the first settings do nothing.
        if (terms == null)
            return;
        int money = minMoney + seekBar_money.getProgress() * moneyStep;
        int term = terms[seekBar_term.getProgress()];
        // Example: money 1000, dayRate 0.000333 and term 7 give 2.331, times 100 is 233.1, rounded
        // to 233, divided by 100 gives a fee of 2.33.
        float fee = Math.round(money * dayRate * term * 100) / 100f;
        loanModel = new LoanModel();
        loanModel.setMoney(money);
        loanModel.setTerm(term);
        loanModel.setFee(fee);
        // The int money plus the float fee, e.g. 1000 + 2.33 = 1002.33.
        loanModel.setBackMoney(money + fee);
        tv_jkje.setText(money + "");
        tv_num.setText(term + "天");
        tv_sxf.setText(Global.fmtMoney(fee) + "元");
        tv_hk.setText(Global.fmtMoney(money + fee) + "元");
    }

    void getNewestLoan() {
        // Without a stored token no request is made; the pull is ended and showLoan(null) shows
        // the application view.
        if (PrefsUtil.getString(getContext(), "token") == null) {
            refresh_status.finishRefreshing();
            showLoan(null);
            return;
        }
        APIManager.getInstance().user_myLoanInfo(getContext(), 1, 1, 0, 1, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo info) {
                refresh_status.finishRefreshing();
                // A null or empty list means there is no loan, so the application view is shown.
                showLoan(list == null || list.isEmpty() ? null : (BorrowModel) list.get(0));
            }

            @Override
            public void Failure(Context context, JSONObject json) {
                // On failure the visible layout and borrowModel stay as they were.
                refresh_status.finishRefreshing();
            }
        });
    }

    /**
     * A loan under review, being lent or waiting for repayment shows rtl_jk; otherwise the
     * application view rtl_unjk.
     */
    void showLoan(BorrowModel model) {
        borrowModel = model;
        // A null model counts as no current loan, as does any status whose value is above
        // Status_Passed's, so this relies on the numeric order of the status values.
        boolean jk = model != null && model.getLoanStatus() <= LoanDetailStatus.Status_Passed.getVal();
        refresh.setVisibility(jk ? View.GONE : View.VISIBLE);
        refresh_status.setVisibility(jk ? View.VISIBLE : View.GONE);
        if (!jk)
            return;
        // There is no break, so the last matching name wins. With no match, tv_status keeps its
        // earlier text.
        for (LoanDetailStatus status : LoanDetailStatus.values()) {
            if (status.getVal() == model.getLoanStatus())
                tv_status.setText(status.getName());
        }
        btn_status.setText(model.getLoanStatus() == LoanDetailStatus.Status_Passed.getVal() ? "立即还款" : "查看详情");
    }

    void iv_message() {
        // Without a stored token this opens login instead of the messages screen.
        if (PrefsUtil.getString(getContext(), "token") == null)
            LoginActivity_.intent(getContext()).start();
        else
            MessageActivity_.intent(this).start();
    }

    void btn_cash() {
        apply();
    }

    /**
     * btn_cash and button_ljjk both go through apply.
     */
    void button_ljjk() {
        apply();
    }

    void apply() {
        // loanModel stays null until the settings have loaded, so a logged-in tap before then does
        // nothing.
        if (PrefsUtil.getString(getContext(), "token") == null)
            LoginActivity_.intent(getContext()).start();
        else if (loanModel != null)
            NecessaryActivity_.intent(getContext()).loanModel(loanModel).start();
    }

    void btn_status() {
        // borrowModel is null until the first loan reply arrives, and a tap then does nothing.
        if (borrowModel == null)
            return;
        // A passed loan opens repayment with only its ID; any other in-progress loan opens the
        // detail screen with the whole model.
        if (borrowModel.getLoanStatus() == LoanDetailStatus.Status_Passed.getVal())
            RepaymentActivity_.intent(getContext()).loanid(borrowModel.getID()).start();
        else
            CashOrderDetailActivity_.intent(getContext()).borrowModel(borrowModel).start();
    }

    /**
     * The visibility hooks are empty: this screen loads in initMainView and on events, not on tab
     * switches.
     */
    @Override
    public void onFirstUserVisible() {
    }

    @Override
    public void onUserVisible() {
    }

    @Override
    public void onFirstUserInvisible() {
    }

    @Override
    public void onUserInvisible() {
    }

    /**
     * Login, registration, a new application, a repayment and a cash-order change all rerun
     * loadData. ThreadMode.MAIN delivers on the UI thread, so these handlers may update views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.loginEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.registerEvent event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LoanEvent.applyed event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LoanEvent.paymennted event) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LoanEvent.CashOrderEvent event) {
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, so events are received while the fragment
        // exists, not only while it is shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
