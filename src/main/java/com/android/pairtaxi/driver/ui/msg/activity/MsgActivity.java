/*
 * Message center with two tabs: one for locally stored push messages and one for system messages
 * from the API, each a fragment in a swipeable pager. initView builds the pager adapter, adds both
 * fragments in tab order, then links the tab bar to the pager.
 */
package com.android.pairtaxi.driver.ui.msg.activity;

import app.msg.fragment.ApiMsgFragment;
import app.msg.fragment.DbMsgFragment;

import app.base.BaseActivity;
import app.base.BaseFragment;
import com.hjq.base.FragmentPagerAdapter;

import com.android.pairtaxi.driver.R;
import com.google.android.material.tabs.TabLayout;
import com.hjq.widget.layout.NestedViewPager;

/**
 * <p>文件描述：消息中心分页Activity<p>
 */
public class MsgActivity extends BaseActivity{

    public TabLayout tabLayout;
    public NestedViewPager viewPager;
    public FragmentPagerAdapter<BaseFragment<?>> pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_msg;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        tabLayout = findViewById(R.id.tl_msg_tab);
        viewPager = findViewById(R.id.vp_msg_pager);

        // Fragments show up as tabs in the order they are added, so push comes first and system
        // second; each tab's title string is also passed to its fragment.
        pagerAdapter = new FragmentPagerAdapter<>(this);
        pagerAdapter.addFragment(DbMsgFragment.newInstance(getString(R.string.msg_tab_push)),
                getString(R.string.msg_tab_push));
        pagerAdapter.addFragment(ApiMsgFragment.newInstance(getString(R.string.msg_tab_sys)),
                getString(R.string.msg_tab_sys));
        viewPager.setAdapter(pagerAdapter);
        // The tab bar takes its tabs and titles from the pager's adapter, so the adapter has to be
        // set first.
        tabLayout.setupWithViewPager(viewPager);
    }
}
