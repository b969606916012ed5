package com.pelvelor.ttjt.fragment.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pelvelor.ttjt.utils.MyToast;

/**
 * Tab fragment whose visibility hooks fire from setUserVisibleHint, but only once its views are
 * bound (onActivityCreated runs after the generated class has bound them).
 */
public abstract class BaseLazyFragment extends Fragment {

    private boolean prepared;
    private boolean firstVisible = true;
    private boolean firstInvisible = true;
    private ProgressDialog progressDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepared = true;
        if (getUserVisibleHint())
            visibilityChanged(true);
    }

    @Override
    public void onDestroyView() {
        prepared = false;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (prepared)
            visibilityChanged(isVisibleToUser);
    }

    private void visibilityChanged(boolean visible) {
        if (visible) {
            if (firstVisible) {
                firstVisible = false;
                onFirstUserVisible();
            } else
                onUserVisible();
        } else {
            if (firstInvisible) {
                firstInvisible = false;
                onFirstUserInvisible();
            } else
                onUserInvisible();
        }
    }

    public abstract void onFirstUserVisible();

    public abstract void onUserVisible();

    public abstract void onFirstUserInvisible();

    public abstract void onUserInvisible();

    public void initRefresh(TwinklingRefreshLayout layout, boolean enableLoadMore, RefreshListenerAdapter listener) {
        layout.setEnableLoadmore(enableLoadMore);
        layout.setOnRefreshListener(listener);
    }

    public void showDialogLoading() {
        showBlackLoading();
    }

    public void showBlackLoading() {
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

    public void showButtomToast(String text) {
        MyToast.showToast(getContext(), text);
    }
}
