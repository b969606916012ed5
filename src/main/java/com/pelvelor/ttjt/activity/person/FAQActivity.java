/*
 * Shows frequently asked questions loaded from the API, and pull-to-refresh reloads them. getData
 * shows a loading dialog, fetches the entries and replaces data, which the adapter shares. Tapping
 * a row opens WebActivity_ with that entry's contents and title. Both Success and Failure hide the
 * dialog and stop the refresh spinner.
 */
package com.pelvelor.ttjt.activity.person;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pelvelor.common.model.PageInfo;
import com.pelvelor.common.ui.BaseActivity;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.WebActivity_;
import com.pelvelor.ttjt.adapter.FaqAdapter;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.model.FAQModel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * Description : 常见问题界面
 */
@EActivity(R.layout.activity_faq)
public class FAQActivity extends BaseActivity {
    @ViewById
    ListView listView;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    TwinklingRefreshLayout refresh;

    /**
     * Shared with adapter; getData mutates it in place so the adapter always sees the current
     * entries.
     */
    private List<FAQModel> data = new ArrayList<>();
    FaqAdapter adapter;

    @AfterViews
    void init() {
        // The listener only runs on a later pull, by which time init has created adapter.
        initRefresh(refresh, false, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getData();
            }
        });
        mToolbarTitleTV.setText("常见问题");
        adapter = new FaqAdapter(this, data, R.layout.item_faq);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped entry's contents and title, taken from the same list the
                // adapter draws, to the web screen.
                WebActivity_.intent(FAQActivity.this).contentData(data.get(position).getContents()).title(data.get(position).getTitle()).start();
            }
        });
        getData();
    }

    void getData() {
        showDialogLoading();
        APIManager.getInstance().tool_faq(this, new APIManager.APIManagerInterface.common_list<FAQModel>() {
            @Override
            public void Success(Context mContext, List<FAQModel> list, PageInfo info) {
                // Clearing before addAll makes each load, including a refresh, replace the list
                // rather than append to it.
                data.clear();
                hideProgressDialog();
                data.addAll(list);
                refresh.finishRefreshing();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void Failure(Context mContext, JSONObject json) {
                // On failure the previously loaded entries stay on screen.
                hideProgressDialog();
                refresh.finishRefreshing();
            }
        });
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
