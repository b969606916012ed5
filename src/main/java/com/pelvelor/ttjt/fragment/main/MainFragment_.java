/*
 * Subclass of MainFragment that inflates R.layout.fragment_main when the parent supplies no view,
 * then binds the parent's view fields and click handlers once that view exists. onCreate installs
 * this instance's OnViewChangedNotifier around init_, so registering this object as a listener
 * lands in that notifier, and then it restores the previous notifier. After onViewCreated the
 * notifier calls onViewChanged. That method looks up each view through internalFindViewById on the
 * kept contentView_, wires four click handlers and then calls initMainView. onDestroyView clears
 * contentView_, so lookups after the view is destroyed return null, and FragmentBuilder_ creates
 * instances that carry an arguments bundle.
 */
package com.pelvelor.ttjt.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.customview.MySeekBar;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainFragment_
    extends MainFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate. It is notified only from onViewCreated, so
     * view binding waits until the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned from onCreateView. It is null before inflation and after onDestroyView,
     * and every view lookup goes through it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current. Swapping in this instance's
        // notifier makes the registration in init_ attach here rather than to whichever notifier
        // was active, and the last step puts the old one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before inflation or after the view is destroyed there is nothing to search. Callers then
        // get null, and the null checks in onViewChanged skip the wiring.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view takes precedence, and the default layout is inflated only when it
        // returns null. attachToRoot is false because the fragment framework adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference lets the old view hierarchy be released and makes later
        // internalFindViewById calls return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on every listener registered in onCreate; here that is this
        // fragment, which binds its fields at this point.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the id is absent from the inflated layout, and the field is
        // assigned anyway. A view of a different type makes the cast throw ClassCastException.
        refresh = ((TwinklingRefreshLayout) hasViews.internalFindViewById(R.id.refresh));
        tv_jkje = ((TextView) hasViews.internalFindViewById(R.id.tv_jkje));
        rtl_unjk = ((ScrollView) hasViews.internalFindViewById(R.id.rtl_unjk));
        btn_cash = ((Button) hasViews.internalFindViewById(R.id.btn_cash));
        tv_remark = ((TextView) hasViews.internalFindViewById(R.id.tv_remark));
        refresh_status = ((TwinklingRefreshLayout) hasViews.internalFindViewById(R.id.refresh_status));
        tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        tv_sxf = ((TextView) hasViews.internalFindViewById(R.id.tv_sxf));
        rtl_jk = ((RelativeLayout) hasViews.internalFindViewById(R.id.rtl_jk));
        img_shenhe = ((ImageView) hasViews.internalFindViewById(R.id.img_shenhe));
        tv_status = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
        btn_status = ((Button) hasViews.internalFindViewById(R.id.btn_status));
        seekBar_money = ((MySeekBar) hasViews.internalFindViewById(R.id.seekBar_money));
        mToolbarTitleTV = ((TextView) hasViews.internalFindViewById(R.id.mToolbarTitleTV));
        iv_message = ((ImageView) hasViews.internalFindViewById(R.id.iv_message));
        tv_hk = ((TextView) hasViews.internalFindViewById(R.id.tv_hk));
        seekBar_term = ((MySeekBar) hasViews.internalFindViewById(R.id.seekBar_term));
        blankLayout = hasViews.internalFindViewById(R.id.blankLayout);
        // Handlers are attached only to views that were found, and each forwards to the parent
        // method of the same name.
        if (iv_message!= null) {
            iv_message.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainFragment_.this.iv_message();
                }

            }
            );
        }
        if (btn_cash!= null) {
            btn_cash.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainFragment_.this.btn_cash();
                }

            }
            );
        }
        {
            // button_ljjk has no field, so it is looked up in a local scope only to attach its
            // handler.
            View view = hasViews.internalFindViewById(R.id.button_ljjk);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MainFragment_.this.button_ljjk();
                    }

                }
                );
            }
        }
        if (btn_status!= null) {
            btn_status.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainFragment_.this.btn_status();
                }

            }
            );
        }
        // Called last, after every field and handler is set, so initMainView can use them.
        initMainView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MainFragment>
    {


        @Override
        public MainFragment build() {
            MainFragment_ fragment_ = new MainFragment_();
            // args is the Bundle built up through the FragmentBuilder base, and it becomes the
            // fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
