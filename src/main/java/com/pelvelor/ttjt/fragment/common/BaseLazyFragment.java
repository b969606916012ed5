/*
 * Turns setUserVisibleHint calls into four hooks, split by direction and by whether it is the
 * first time. The prepared flag keeps all of them from firing before onActivityCreated or after
 * onDestroyView. Subclasses also get shorthands for the loading dialog and a toast.
 */
package com.pelvelor.ttjt.fragment.common;

import android.os.Bundle;

import com.pelvelor.common.ui.BaseFragment;
import com.pelvelor.ttjt.utils.MyToast;

/**
 * Tab fragment (refresh setup and loading dialog from BaseFragment) whose visibility hooks fire from setUserVisibleHint, but only once its views are
 * bound (onActivityCreated runs after the generated class has bound them).
 */
public abstract class BaseLazyFragment extends BaseFragment {

    /**
     * True from onActivityCreated until onDestroyView, the same span in which the views exist.
     */
    private boolean prepared;
    /**
     * The first-time flags are never reset, even when the view is rebuilt, so each "first" hook
     * runs at most once per fragment instance.
     */
    private boolean firstVisible = true;
    private boolean firstInvisible = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepared = true;
        // A true hint that arrived before the views existed was only stored, so it is replayed
        // here. A false hint is not replayed, so onFirstUserInvisible waits for the first real
        // hide.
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
        // Before prepared, the superclass only records the hint, and onActivityCreated reads it
        // back.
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

    public void showBlackLoading() {
        showDialogLoading();
    }

    public void showButtomToast(String text) {
        MyToast.showToast(getContext(), text);
    }
}
