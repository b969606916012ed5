/*
 * Generic web screen whose content comes from intent extras in a fixed order. A url is loaded
 * directly; otherwise contentData is rendered as HTML; otherwise the server page for
 * pagePolicyCode is fetched with tool_Page and rendered the same way. A title extra likewise
 * overrides the default title for each code. With none of the three sources the WebView stays
 * empty.
 */
package com.pelvelor.ttjt;

import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvelor.common.ui.BaseActivity;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.utils.MyToast;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 网页。Shows url, else the HTML of contentData, else the server's page for
 * pagePolicyCode (HT: the contract of loan loanID).
 */
@EActivity(R.layout.activity_web)
public class WebActivity extends BaseActivity {
    /**
     * The constant names are sent to the server through name(), so renaming one changes the
     * request.
     */
    public enum PagePolicyCode {UserAgreement, Bank, HT}

    @ViewById
    WebView webView;
    @ViewById
    TextView mToolbarTitleTV;
    @Extra
    String url;
    @Extra
    String contentData;
    @Extra
    String title;
    @Extra
    PagePolicyCode pagePolicyCode;
    /**
     * Sent with every tool_Page request, and 0 when the extra is absent.
     */
    @Extra
    int loanID;

    @AfterViews
    void initWeb() {
        if (title != null)
            mToolbarTitleTV.setText(title);
        else if (pagePolicyCode == PagePolicyCode.UserAgreement)
            mToolbarTitleTV.setText("用户协议");
        else if (pagePolicyCode == PagePolicyCode.Bank)
            mToolbarTitleTV.setText("银行卡认证");
        else if (pagePolicyCode == PagePolicyCode.HT)
            mToolbarTitleTV.setText("借款合同");
        if (url != null)
            webView.loadUrl(url);
        else if (contentData != null)
            showHtml(contentData);
        else if (pagePolicyCode != null)
            getPage();
    }

    void showHtml(String html) {
        // Both the base URL and the history URL are null, so relative links in the HTML have no
        // base to resolve against.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    void getPage() {
        showDialogLoading();
        // pagePolicyCode is non-null here because initWeb only calls getPage after checking it.
        APIManager.getInstance().tool_Page(this, pagePolicyCode.name(), loanID, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                try {
                    // Result 1 carries the HTML in data; any other result carries a message, which
                    // is toasted instead.
                    if (result == 1)
                        showHtml(response.getString("data"));
                    else
                        MyToast.showToast(context, response.getString("message"));
                } catch (JSONException e) {
                    MyToast.showToast(context, e.getMessage());
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                // Failure only closes the dialog, and the page stays blank.
                hideProgressDialog();
            }
        });
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
