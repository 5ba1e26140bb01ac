/*
 * Shows checkpoint tasks in three swipeable tabs keyed "NO_COMPLETED", "COMPLETED" and "EXPIRED",
 * each page built from a TabKey and titled from a string resource. initView finds the tab strip
 * and pager, fills the adapter in that tab order, then binds the strip to the pager so titles and
 * swipes stay in step. initData does nothing.
 */
package com.android.pairtaxi.driver.ui.checkpoint.activity;

import app.base.BaseActivity;
import app.base.BaseFragment;
import lib.core.app.main.ui.checkpoint.tab.TabKey;
import com.hjq.base.FragmentPagerAdapter;

import com.android.pairtaxi.driver.R;
import com.google.android.material.tabs.TabLayout;
import com.hjq.widget.layout.NestedViewPager;

public class CheckPointActivity extends BaseActivity {

    public TabLayout tabLayout;
    public NestedViewPager viewPager;
    public FragmentPagerAdapter<BaseFragment<?>> tabAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_chenkpoint;
    }

    @Override
    public void initView() {
        tabLayout = findViewById(R.id.tl_checkpoint_tab);
        viewPager = findViewById(R.id.vp_checkpoint_pager);

        tabAdapter = new FragmentPagerAdapter<>(this);
        tabAdapter.addFragment(TabKey.of("NO_COMPLETED"),
                getString(R.string.check_tab_uncomplete));
        tabAdapter.addFragment(TabKey.of("COMPLETED"),
                getString(R.string.check_tab_complete));
        tabAdapter.addFragment(TabKey.of("EXPIRED"),
                getString(R.string.check_tab_expired));
        viewPager.setAdapter(tabAdapter);
        // This runs after setAdapter so the tab strip is built from the three pages just added.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initData() {

    }
}
