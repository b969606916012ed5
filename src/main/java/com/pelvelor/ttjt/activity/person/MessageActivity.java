/*
 * Message center that fetches up to 100 messages in one request into a list backed by FaqAdapter.
 * A tapped message opens in WebActivity, with its contents rendered as HTML and its title as the
 * screen title. The adapter and the click handler share the data list, so the list is refilled in
 * place rather than replaced.
 */
package com.pelvelor.ttjt.activity.person;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
 * Description : 消息中心。Messages are FAQModel rows: title and contents.
 */
@EActivity(R.layout.activity_message)
public class MessageActivity extends BaseActivity {
    @ViewById
    ListView listView;
    @ViewById
    TextView mToolbarTitleTV;

    /**
     * The adapter holds this same list, so refreshes clear and refill it instead of assigning a
     * new one.
     */
    private List<FAQModel> data = new ArrayList<>();
    FaqAdapter adapter;

    @AfterViews
    void init() {
        mToolbarTitleTV.setText("消息中心");
        adapter = new FaqAdapter(this, data, R.layout.item_faq);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list shows titles; the message text opens like an FAQ answer.
                WebActivity_.intent(MessageActivity.this).contentData(data.get(position).getContents()).title(data.get(position).getTitle()).start();
            }
        });
        showDialogLoading();
        // Page 1 with size 100 asks for everything at once; messages past the first 100 are not
        // fetched.
        APIManager.getInstance().user_Message(this, 1, 100, new APIManager.APIManagerInterface.common_list<FAQModel>() {
            @Override
            public void Success(Context mContext, List<FAQModel> list, PageInfo info) {
                hideProgressDialog();
                // Clearing first keeps a repeated load from duplicating rows.
                data.clear();
                data.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void Failure(Context mContext, JSONObject json) {
                // On failure the list stays empty and no message is shown.
                hideProgressDialog();
            }
        });
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
