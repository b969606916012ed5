/*
 * Shows the user's referral list with paging and lets the user share an invite link to four
 * platforms through the UMeng share SDK. initInviteView sets up pull-to-refresh and load-more,
 * then starts two separate requests. obtainShareUrl stores shareUrl and sets the reward tip, and
 * obtainTuiJianList loads page one. The row and page fields drive paging: refresh resets page to
 * 1, load more increments it, and the list callbacks roll it back when a later page fails or comes
 * back empty. share needs shareUrl to be loaded and re-requests it otherwise.
 */
package com.pelvelor.ttjt.activity.person;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pelvelor.common.Global;
import com.pelvelor.common.model.PageInfo;
import com.pelvelor.common.ui.BaseActivity;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.adapter.InviteAdapter;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.model.InviteModel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 邀请好友
 */
@EActivity(R.layout.activity_invite_friends)
public class InviteFriendsActivity extends BaseActivity {

    @ViewById
    ListView invite_LV;
    private List<InviteModel> inviteModels = new ArrayList<>();
    InviteAdapter inviteAdapter;
    @ViewById
    TwinklingRefreshLayout refresh;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    TextView tv_successTip;

    /**
     * Page size sent with each list request, set to 20 in initInviteView.
     */
    int row;
    /**
     * 1-based number of the most recently requested page; page 1 replaces the list, and later
     * pages append.
     */
    int page;

    /**
     * Empty until obtainShareUrl succeeds; share checks it before sharing.
     */
    String shareUrl = "";

    @AfterViews
    void initInviteView() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("邀请好友");
        row = 20;
        page = 1;
        // Refresh starts over at page 1, and load more asks for the next page, e.g. page 2 after
        // the first 20 rows.
        initRefresh(refresh, true, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                page = 1;
                obtainTuiJianList();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                page++;
                obtainTuiJianList();
            }
        });
        inviteAdapter = new InviteAdapter(this, inviteModels, R.layout.item_invite);
        invite_LV.setAdapter(inviteAdapter);
        obtainShareUrl();
        obtainTuiJianList();
        // The share config is applied once the views are ready, before any share button can be
        // tapped.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
    }

    void obtainTuiJianList() {
        showBlackLoading("正在获取推荐列表...");
        APIManager.getInstance().MyTuiJianList(this, row, page, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context mContext, List list, PageInfo info) {
                hideProgressDialog();
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                // Only the first page clears; later pages are added after the rows already shown.
                if (page == 1)
                    inviteModels.clear();
                inviteModels.addAll(list);
                // An empty later page is asked again by the next load more.
                if (page > 1 && list.isEmpty())
                    page--;
                inviteAdapter.notifyDataSetChanged();
            }

            @Override
            public void Failure(Context mContext, JSONObject json) {
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                hideProgressDialog();
                // A failed later page is asked again by the next load more.
                if (page > 1)
                    page--;
            }
        });
    }

    void obtainShareUrl() {
        showBlackLoading("正在获取分享链接...");
        APIManager.getInstance().tool_MemberShareUrl(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject resposne, int resultCode) {
                hideProgressDialog();
                // A JSONException stops parsing at the failing field. Values read before it keep
                // their new contents, and the rest stay as they were.
                try {
                    // The data field holds a JSON object encoded as a string, so it is parsed
                    // again to read ShareUrl and Money.
                    String data = resposne.getString("data");
                    shareUrl = new JSONObject(data).getString("ShareUrl");
                    double money = new JSONObject(data).getDouble("Money");
                    // A reward of 0 hides the tip; any other amount, e.g. 5, shows it formatted by
                    // Global.fmtMoney.
                    if (money == 0) {
                        tv_successTip.setVisibility(View.GONE);
                    } else {
                        tv_successTip.setVisibility(View.VISIBLE);
                        tv_successTip.setText("邀请新用户注册成功，可获得" + Global.fmtMoney(money) + "元优惠券一张");
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void Failure(Context context, JSONObject resposne, int resultCode) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Each of the four share buttons only picks a platform and delegates to share.
     */
    @Click
    void weixin() {
        share(SHARE_MEDIA.WEIXIN);
    }

    @Click
    void QQ() {
        share(SHARE_MEDIA.QQ);
    }

    @Click
    void QQKJ() {
        share(SHARE_MEDIA.QZONE);
    }

    @Click
    void pyq() {
        share(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    void share(SHARE_MEDIA platform) {
        // With no URL nothing is shared; the tap only starts a new fetch, and a later tap shares
        // once shareUrl is set.
        if (shareUrl == null || shareUrl.length() == 0) {
            obtainShareUrl();
        } else {
            // The link card uses the app icon as its thumbnail, plus a fixed title and
            // description.
            UMImage thumb = new UMImage(this, R.mipmap.app_icon);
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle("塔塔信用");//标题
            web.setThumb(thumb);  //缩略图
            web.setDescription("小额借贷，为您解决资金问题");//描述
            new ShareAction(this)
                    .setPlatform(platform)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        }
    }

    /**
     * Field initializers run at construction, so this listener exists before any click reaches
     * share, even though it is declared below it.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            // Success, failure and cancel each show a short toast naming the platform.
            Toast.makeText(InviteFriendsActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(InviteFriendsActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(InviteFriendsActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the returned result to the share SDK, which platform flows use to report back to
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
