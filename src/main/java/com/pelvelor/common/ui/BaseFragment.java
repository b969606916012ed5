/*
 * Fragment base that keeps the page number and size for paged loads, plus a loading dialog created
 * lazily on the host activity. It also wires pull-to-refresh and shows a confirm-or-cancel
 * AlertDialog.
 */
package com.pelvelor.common.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * Base of the paged list fragments: page counters, pull-to-refresh setup and dialogs.
 */
public class BaseFragment extends Fragment {

    /**
     * Page numbers are 1-based, with 10 rows per request.
     */
    protected int pageIndex = 1;
    protected int pageSize = 10;

    private ProgressDialog progressDialog;

    public void initRefresh(TwinklingRefreshLayout layout, boolean enableLoadMore, RefreshListenerAdapter listener) {
        layout.setEnableLoadmore(enableLoadMore);
        layout.setOnRefreshListener(listener);
    }

    /**
     * Cancel has a null listener, so it only closes the dialog.
     */
    public void showDialog(String title, String message, DialogInterface.OnClickListener onPositive) {
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                .setPositiveButton("确定", onPositive).setNegativeButton("取消", null).show();
    }

    public void showDialogLoading() {
        // Returns without a dialog while the fragment is detached, because the dialog needs the
        // activity as its context.
        if (getActivity() == null)
            return;
        if (progressDialog == null)
            progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("加载中...");
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
