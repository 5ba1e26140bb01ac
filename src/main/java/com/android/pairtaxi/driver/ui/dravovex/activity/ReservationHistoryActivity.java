/*
 * Shows reservation history as four tabs. Each tab is a ReservationHistoryFragment created with
 * one status string, in a pager linked to a tab strip, and a back button closes the screen.
 */
package com.android.pairtaxi.driver.ui.dravovex.activity;

import android.view.View;

import app.aop.SingleClick;
import app.base.BaseActivity;
import app.base.BaseFragment;
import com.hjq.base.FragmentPagerAdapter;

import history.fragment.ReservationHistoryFragment;

import com.android.pairtaxi.driver.R;
import com.google.android.material.tabs.TabLayout;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.widget.layout.NestedViewPager;

public class ReservationHistoryActivity extends BaseActivity{

    private TabLayout tabLayout;
    private NestedViewPager historyPager;
    private ShapeTextView backButton;
    private FragmentPagerAdapter<BaseFragment<?>> tabAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reservationhistory;
    }

    /**
     * Left empty because all setup happens in initView.
     */
    @Override
    public void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == backButton) {
            onBackPressed();
        }
    }

    @Override
    public void initView() {
        tabLayout = findViewById(R.id.tl_history_tab);
        historyPager = findViewById(R.id.vp_history_pager);
        backButton = findViewById(R.id.tv_back);

        // Tab order follows the order of addFragment calls. Each call pairs the status passed to
        // the fragment with its tab title.
        tabAdapter = new FragmentPagerAdapter<>(this);
        tabAdapter.addFragment(ReservationHistoryFragment.newInstance("SUCCESS"), getString(R.string.history_tab_underway));
        tabAdapter.addFragment(ReservationHistoryFragment.newInstance("USED"), getString(R.string.history_tab_used));
        tabAdapter.addFragment(ReservationHistoryFragment.newInstance("EXPIRE"), getString(R.string.history_tab_expired));
        tabAdapter.addFragment(ReservationHistoryFragment.newInstance("CANCEL"), getString(R.string.history_tab_canceled));

        historyPager.setAdapter(tabAdapter);
        // The tab strip takes its tabs and titles from the pager's adapter, so the adapter must be
        // set first.
        tabLayout.setupWithViewPager(historyPager);

        // 给需要点击的控件设置监听器
        setOnClickListener(backButton);
    }
}
