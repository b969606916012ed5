/*
 * Screen base class that holds one lazily created ProgressDialog shared by the show and hide
 * calls. It also wraps the TwinklingRefreshLayout setup, offers centered and MyToast toasts, and
 * fetches the certification status to broadcast over EventBus. Subclasses pair a show call with
 * hideProgressDialog in both API callbacks.
 */
package com.pelvelor.common.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.event.CertificationEvent;
import com.pelvelor.ttjt.model.AuthenModel;
import com.pelvelor.ttjt.utils.MyToast;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Base of every screen: pull-to-refresh setup, a loading dialog, toasts and the certification reload.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created on first show and then reused, so repeated shows update the message instead of
     * stacking dialogs.
     */
    private ProgressDialog progressDialog;

    public void initRefresh(TwinklingRefreshLayout layout, boolean enableLoadMore, RefreshListenerAdapter listener) {
        layout.setEnableLoadmore(enableLoadMore);
        layout.setOnRefreshListener(listener);
    }

    /**
     * Both no-argument forms show the same default text through showBlackLoading(String).
     */
    public void showDialogLoading() {
        showBlackLoading("加载中...");
    }

    public void showBlackLoading() {
        showBlackLoading("加载中...");
    }

    /**
     * The isFinishing check keeps a late call from showing a dialog on a closing activity; if the
     * dialog is already up, only its text changes.
     */
    public void showBlackLoading(String text) {
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(text);
        if (!progressDialog.isShowing() && !isFinishing())
            progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void showMiddleToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The position and duration are left to MyToast.
     */
    public void showButtomToast(String text) {
        MyToast.showToast(this, text);
    }

    /**
     * Fetches the certification status and posts it to the reloadEvent subscribers.
     */
    public void reloadCert(Context context) {
        // Nothing is posted on failure, so subscribers keep the status they last received.
        APIManager.getInstance().cert_CertStatus(context, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object object) {
                EventBus.getDefault().post(new CertificationEvent.reloadEvent((AuthenModel) object));
            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }
}
