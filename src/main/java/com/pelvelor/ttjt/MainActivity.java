/*
 * Main screen with three tab fragments held in a ViewPager and kept in step with a bottom
 * RadioGroup. The fragments are built once per activity and served by a FragmentPagerAdapter.
 * Selecting a page checks the matching radio button, and checking a button moves the pager, with
 * tabs[i] standing for fragments[i]. onCreate and onDestroy record in MyApp whether this activity
 * is alive.
 */
package com.pelvelor.ttjt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.pelvelor.common.ui.BaseActivity;
import com.pelvelor.ttjt.application.MyApp;
import com.pelvelor.ttjt.fragment.certification.CertificationFragment_;
import com.pelvelor.ttjt.fragment.main.MainFragment_;
import com.pelvelor.ttjt.fragment.person.PersonFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Description : 主界面，三个标签页：首页、认证、我的
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity {
    @ViewById
    ViewPager viewPager;
    @ViewById
    RadioGroup radioGroup;

    /**
     * The order has to match tabs, because index i of both arrays is the same tab.
     */
    private final Fragment[] fragments = {MainFragment_.builder().build(),
            CertificationFragment_.builder().build(), PersonFragment_.builder().build()};
    private final int[] tabs = {R.id.tab_main, R.id.tab_cert, R.id.tab_person};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.setMainActivityState(true);
    }

    @AfterViews
    void initTabs() {
        // A limit of 2 keeps all three pages alive, so switching tabs does not destroy a
        // fragment's view.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        // The pager and the bottom bar follow each other; the adapter's visibility hints drive the lazy hooks.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checking the button fires the listener below, which sets the same page again.
                // Setting the page the pager already shows does not fire onPageSelected again, so
                // the two listeners do not loop.
                radioGroup.check(tabs[position]);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Scans the three ids; passing false jumps straight to the page instead of
                // animating past the middle tab.
                for (int i = 0; i < tabs.length; i++) {
                    if (tabs[i] == checkedId)
                        viewPager.setCurrentItem(i, false);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The flag is cleared before super.onDestroy runs.
        MyApp.setMainActivityState(false);
        super.onDestroy();
    }
}
