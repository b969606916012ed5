/*
 * Lists the user's loan orders for one status in a pull-to-refresh ListView, one page at a time.
 * loadData requests the current pageIndex filtered by orderStatus. Its success callback replaces
 * the shared cashModels list on page 1 and appends to it on later pages, and the adapter reads
 * that same list. Pull-down resets to page 1 and pull-up advances the page, while cancelling an
 * order or receiving either LoanEvent also reloads page 1. orderStatus should be set before init
 * runs, because the first request uses whatever value it holds then (0 if never set).
 */
package com.pelvelor.ttjt.fragment.person;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pelvelor.common.BlankViewDisplay;
import com.pelvelor.common.model.PageInfo;
import com.pelvelor.common.ui.BaseFragment;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.WebActivity;
import com.pelvelor.ttjt.WebActivity_;
import com.pelvelor.ttjt.activity.loan.RepaymentActivity_;
import com.pelvelor.ttjt.activity.person.CashOrderDetailActivity_;
import com.pelvelor.ttjt.adapter.CashOrderAdapter;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.cEnum.LoanDetailStatus;
import com.pelvelor.ttjt.event.LoanEvent;
import com.pelvelor.ttjt.model.BorrowModel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

@EFragment(R.layout.fragment_cash_order)
public class CashOrderFragment
        extends BaseFragment {

    /**
     * Shared with the adapter by reference. It is changed in place and never reassigned, so
     * notifyDataSetChanged is enough to redraw the rows.
     */
    private List<BorrowModel> cashModels = new ArrayList<>();

    /**
     * Sent unchanged as the status filter of user_myLoanInfo, so each instance shows a single
     * status.
     */
    private int orderStatus;


    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    @ViewById
    View blankLayout;

    @ViewById
    TwinklingRefreshLayout refresh;

    @ViewById
    ListView listView;
    CashOrderAdapter myadapter;
    /**
     * True when the last response brought at least one row, and false after an empty page or a
     * failure. It starts true so the first pull-up moves on to the next page.
     */
    boolean pageLoaded = true;

    /**
     * Retry action handed to BlankViewDisplay. It reloads whatever pageIndex is current.
     */
    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };

    @AfterViews
    void init() {
        loadData();
        // The adapter receives three listeners in order. The first opens the order detail, the
        // second cancels or repays, and the third opens WebActivity_ with the loan id and policy
        // code HT.
        myadapter = new CashOrderAdapter(getContext(), cashModels, R.layout.item_cash_order, new CashOrderAdapter.BtnClicklistener() {
            @Override
            public void Click(BorrowModel borrowModel) {
                CashOrderDetailActivity_.intent(CashOrderFragment.this).borrowModel(borrowModel).start();
            }
        }, new CashOrderAdapter.BtnClicklistener() {
            @Override
            public void Click(final BorrowModel borrowModel) {
                // Only two statuses act here. An order still in audit can be cancelled after the
                // dialog is confirmed, and a passed order goes to repayment; any other status
                // ignores the click.
                if (borrowModel.getLoanStatus() == LoanDetailStatus.Status_Audit.getVal()) {
                    showDialog("提示", "确定要取消订单么?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelOrder(borrowModel.getID());
                        }
                    });
                } else if (borrowModel.getLoanStatus() == LoanDetailStatus.Status_Passed.getVal()) {
                    //还款
                    RepaymentActivity_.intent(getContext()).loanid(borrowModel.getID()).start();
                }
            }
        }, new CashOrderAdapter.BtnClicklistener() {
            @Override
            public void Click(BorrowModel borrowModel) {
                WebActivity_.intent(getContext()).loanID(borrowModel.getID()).pagePolicyCode(WebActivity.PagePolicyCode.HT).start();
            }
        });
        listView.setAdapter(myadapter);
        myadapter.notifyDataSetChanged();
        initRefresh(refresh, true, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A pull-down always restarts from page 1, so the success callback clears the list
                // before adding rows.
                pageIndex = 1;
                loadData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
               // Load more asks for the next page, and its rows are appended to those already
               // shown. A page that failed or came back empty is asked again.
               if (pageLoaded)
                   pageIndex++;
                loadData();
            }
        });
    }

    void cancelOrder(int id) {
        APIManager.getInstance().loan_CancelLoan(getActivity(), id, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                // result 1 marks a successful cancellation, and the list is then reloaded from
                // page 1. The notifyDataSetChanged that follows runs before that request returns,
                // so it only redraws the current rows.
                if (result == 1) {
                    //刷新借款数据这里
                    pageIndex = 1;
                    loadData();
                    myadapter.notifyDataSetChanged();
                }
                // Posted on every Success callback, whatever the result. This fragment is itself
                // subscribed, so it receives the event and reloads page 1 again.
                EventBus.getDefault().post(new LoanEvent.CashOrderEvent());
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {

            }
        });
    }

    public void loadData() {
        // Only a first-page load shows the blocking loading dialog; later pages show none.
        if (pageIndex == 1)
            showDialogLoading();
        Log.e("loadData", orderStatus + "");
        APIManager.getInstance().user_myLoanInfo(getContext(), pageIndex, pageSize, orderStatus, 1, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo pageInfo) {
                hideProgressDialog();
                // Both finish calls run whichever gesture started the load, so neither indicator
                // keeps spinning.
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                // Page 1 replaces the list and later pages add to it. For example, with three rows
                // shown, a refresh that returns two leaves two rows, while page 2 returning two
                // leaves five.
                if (pageIndex == 1)
                    cashModels.clear();

                if (list != null) {
                    cashModels.addAll(list);
                }
                // This drives the onLoadMore check. For example, if page 3 returns 0 rows,
                // pageIndex stays at 3 for the next pull-up.
                pageLoaded = list != null && !list.isEmpty();
                myadapter.notifyDataSetChanged();

                // The row count decides whether the blank view is shown. The success branch passes
                // true and the failure branch passes false, together with onClickRetry.
                BlankViewDisplay.setBlank(cashModels.size(), CashOrderFragment.this, true, blankLayout, onClickRetry);
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                // The list is not touched here, so rows already shown stay in place and pageIndex
                // does not advance.
                pageLoaded = false;
                BlankViewDisplay.setBlank(cashModels.size(), CashOrderFragment.this, false, blankLayout, onClickRetry);
            }
        });
    }

    @Subscribe
    public void onMessage(LoanEvent.paymennted loan) {
        // Both LoanEvent subscriptions reload the list from page 1.
        pageIndex = 1;
        loadData();
    }

    @Subscribe
    public void onMessage(LoanEvent.CashOrderEvent loan) {
        pageIndex = 1;
        loadData();
    }


    //必须注册
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must come before any post for the @Subscribe methods to receive it, and
        // onDestroy removes it so the bus stops holding this fragment.
        EventBus.getDefault().register(this);
    }

    //取消注册
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
