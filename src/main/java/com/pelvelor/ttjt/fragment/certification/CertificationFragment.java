/*
 * Shows two grids of certification items, backed by bbList and kxList and filled from
 * cert_CertSetInfo, and overlays each item's state from the AuthenModel returned by
 * cert_CertStatus. A load runs getCertInfo, whose success path calls checkStatus, and only then
 * does applyStatus run Global.changeStatus over both lists. Tapping an item hands the shared
 * authenModel to Global.toCert; on success reload fetches the status again and posts it on the
 * EventBus, where this fragment's own reloadEvent subscriber applies it. Login and register events
 * also trigger checkStatus, and the bus subscription lasts from onCreate to onDestroy.
 */
package com.pelvelor.ttjt.fragment.certification;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvelor.common.Global;
import com.pelvelor.common.model.PageInfo;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.adapter.CertificationAdapter;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.customview.NoScrollGridView;
import com.pelvelor.ttjt.event.CertificationEvent;
import com.pelvelor.ttjt.event.UserEvent;
import com.pelvelor.ttjt.fragment.common.BaseLazyFragment;
import com.pelvelor.ttjt.model.AuthenModel;
import com.pelvelor.ttjt.model.CertificationModel;
import com.pelvelor.ttjt.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_certification)
public class CertificationFragment extends BaseLazyFragment {
    @ViewById
    NoScrollGridView gv_bb, gv_kx;
    @ViewById
    LinearLayout line_xuan;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    ImageView img_top;
    @ViewById
    TextView mToolbarTitleTV, tv_more, tv_limit;
    @ViewById
    TwinklingRefreshLayout refresh;

    /**
     * Both adapters are built in init over the two lists below; those list fields are never
     * reassigned, only cleared and refilled, so the adapters always get the same list objects that
     * later notifyDataSetChanged calls refer to.
     */
    CertificationAdapter bbAdapter, kxAdapter;
    List<CertificationModel> bbList = new ArrayList<>();
    List<CertificationModel> kxList = new ArrayList<>();
    /**
     * Latest certification status, set by checkStatus or by a reloadEvent; while it is null,
     * applyStatus does nothing and Global.toCert receives null.
     */
    AuthenModel authenModel;

    /**
     * Runs once views are bound: hides the back button, wires pull-to-refresh, gives both grids
     * the same click handling, then starts the first load.
     */
    @AfterViews
    void init() {
        mToolbarLeftIB.setVisibility(View.GONE);
        // Each pull reruns getCertInfo; the refresh is finished later, either by checkStatus or by
        // the cert_CertSetInfo failure branch.
        initRefresh(refresh, false, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getCertInfo();
            }
        });
        //必备
        bbAdapter = new CertificationAdapter(getContext(), bbList, R.layout.item_certification);
        gv_bb.setAdapter(bbAdapter);
        gv_bb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped model's code and getIsTiJiao value are passed with authenModel to
                // Global.toCert.
                CertificationModel model = bbList.get(position);
                Global.toCert(getActivity(), authenModel, model.getCode(), model.getIsTiJiao(), new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject response, int result) {
                        try {
                            showButtomToast(response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only a successful submission re-fetches status; the reply's message is
                        // shown in both branches, and a missing message key is only printed.
                        reload();
                    }

                    @Override
                    public void Failure(Context context, JSONObject response, int result) {
                        try {
                            showButtomToast(response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        kxAdapter = new CertificationAdapter(getContext(), kxList, R.layout.item_certification);
        gv_kx.setAdapter(kxAdapter);
        gv_kx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as the first grid, reading the tapped model from kxList instead.
                CertificationModel model = kxList.get(position);
                Global.toCert(getActivity(), authenModel, model.getCode(), model.getIsTiJiao(), new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject response, int result) {
                        try {
                            showButtomToast(response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        reload();
                    }

                    @Override
                    public void Failure(Context context, JSONObject response, int result) {
                        try {
                            showButtomToast(response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        getCertInfo();
    }

    //提交一个之后重置状态
    void reload() {
        // The fresh status is not applied here directly: posting reloadEvent lets every registered
        // subscriber, including onMessage below, take the new AuthenModel. On failure the current
        // status stays in place.
        new APIManager().cert_CertStatus(getContext(), new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                EventBus.getDefault().post(new CertificationEvent.reloadEvent((AuthenModel) model));

            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }

    void getCertInfo() {


        // The URL cached by the last successful getImage is shown at once; getImage then asks for
        // it again and overwrites both the cache and the view.
        String img = PrefsUtil.getString(getContext(), "HOME_IMAGE2");
        if (img != null && !img.isEmpty()) {
            ImageLoader.getInstance().displayImage(img, img_top);
        }
        getImage();
        // Cleared before the request so that a refresh does not append duplicates, and the grids
        // are told so that no stale item can be tapped.
        bbList.clear();
        kxList.clear();
        bbAdapter.notifyDataSetChanged();
        kxAdapter.notifyDataSetChanged();
        // The loading overlay is hidden in both callbacks, but on success the refresh ends only
        // when checkStatus answers.
        showBlackLoading();
        new APIManager().cert_CertSetInfo(getContext(), new APIManager.APIManagerInterface.CertSetInfoList() {
            @Override
            public void Success(Context context, List biBeiList, List keXuanList, PageInfo info) {
                hideProgressDialog();
                bbList.addAll(biBeiList);
                kxList.addAll(keXuanList);
                bbAdapter.notifyDataSetChanged();
                kxAdapter.notifyDataSetChanged();
                // Status is fetched after the lists are filled so that applyStatus overlays it on
                // the new models.
                checkStatus();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                refresh.finishRefreshing();
            }
        });

    }

    void getImage() {
        // The advertising request with 2 gives data, which is read as a string and parsed a second
        // time to get ImgUrl; any JSONException leaves the cached image untouched.
        APIManager.getInstance().tool_Advertising(getContext(), 2, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                try {
                    String data = response.getString("data");
                    JSONObject object = new JSONObject(data);
                    String imgUrl = object.getString("ImgUrl");
                    PrefsUtil.setString(context, "HOME_IMAGE2", imgUrl);
                    ImageLoader.getInstance().displayImage(imgUrl, img_top);
                } catch (JSONException e) {

                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {

            }
        });
    }

    /**
     * Runs Global.changeStatus with authenModel on every model in both lists, then redraws both
     * grids; the adapters from init must already exist.
     */
    void applyStatus() {
        if (authenModel != null) {
            for (CertificationModel mod : bbList) {
                Global.changeStatus(mod, authenModel);
            }
            for (CertificationModel mod : kxList) {
                Global.changeStatus(mod, authenModel);
            }
            bbAdapter.notifyDataSetChanged();
            kxAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both branches finish the refresh, so the pull indicator stops whether or not the request
     * succeeds; on success the new status replaces authenModel before it is applied.
     */
    void checkStatus() {
        new APIManager().cert_CertStatus(getContext(), new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                authenModel = (AuthenModel) model;
                applyStatus();
                refresh.finishRefreshing();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                refresh.finishRefreshing();

            }
        });

    }

    /**
     * Returns true without inspecting any state.
     */
    boolean checkCer(){
        return true;

    }


    /**
     * Default thread mode, so this runs on whichever thread posted the event; it stores the posted
     * status and reapplies it to both grids.
     */
    @Subscribe
    public void onMessage(CertificationEvent.reloadEvent event){
        this.authenModel=event.authenModel;
        applyStatus();
    }

    /**
     * After login or register the status is requested again on the main thread and reapplied
     * through checkStatus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.loginEvent message) {
        checkStatus();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.registerEvent message) {
        checkStatus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, which runs before super.onDestroy so no event
        // is delivered to a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The toolbar title is set in the first-visible hook; the other three visibility hooks are
     * empty.
     */
    @Override
    public void onFirstUserVisible() {
        mToolbarTitleTV.setText("认 证");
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
}
