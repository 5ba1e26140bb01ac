/*
 * Shows a five-page swipeable introduction and, when the user taps the finish button on the last
 * page, records that the guide was seen and opens either the login screen or the home screen.
 * initView binds the views, and initData fills the adapter and wires the pager, indicator, page
 * callback and current user. The page callback switches between showing the page indicator and
 * showing the finish button, depending on whether the last page is showing. The callback is
 * removed again in onDestroy.
 */
package com.android.pairtaxi.driver.ui.splash.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import app.base.BaseActivity;
import app.aop.SingleClick;
import app.ui.guide.adapter.GuideAdapter;
import app.data.UserBean;
import app.data.UserSessionHelper;
import app.util3.SpUtils;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.home.activity.IndexActivity;
import com.android.pairtaxi.driver.ui.login.activity.LoginRegisterActivity;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import me.relex.circleindicator.CircleIndicator3;

/**
 * 介绍界面：
 */
public final class GuideActivity extends BaseActivity {

    public ViewPager2 viewPager;
    public GuideAdapter guideAdapter;
    public CircleIndicator3 indicator;
    public TextView completeButton;
    /**
     * Read once in initData; if it is null when the button is clicked, the user is sent to login
     * instead of the home screen.
     */
    public UserBean userInfo;
    /**
     * 页面改变回调
     */
    public final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {

        // While the current item is the last page and the pager has moved by at least one pixel,
        // the indicator comes back and the finish button hides until scrolling stops.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (viewPager.getCurrentItem() == guideAdapter.getItemCount() - 1 &&
                    positionOffsetPixels > 0) {
                indicator.setVisibility(View.VISIBLE);
                completeButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only the idle state settles visibility: with five items, index 4 shows the button
            // and hides the indicator, and indices 0 to 3 do the reverse.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                boolean isLastPager = viewPager.getCurrentItem() == guideAdapter.getItemCount() - 1;
                indicator.setVisibility(isLastPager ? View.INVISIBLE : View.VISIBLE);
                completeButton.setVisibility(isLastPager ? View.VISIBLE : View.INVISIBLE);
            }
        }
    };
    @Override
    public int getLayoutId() {
        return R.layout.guide_activity;
    }

    @Override
    @NonNull
    public ImmersionBar initImmersionBar() {
        return super.initImmersionBar().hideBar(BarHide.FLAG_HIDE_BAR);
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.vp_guide_pager);
        indicator = findViewById(R.id.cv_guide_indicator);
        completeButton = findViewById(R.id.btn_guide_complete);

        setOnClickListener(completeButton);
    }

    @Override
    public void initData() {
        guideAdapter = new GuideAdapter(this);
        guideAdapter.addItem(R.drawable.guide_menu);
        guideAdapter.addItem(R.drawable.guide_near_stands);
        guideAdapter.addItem(R.drawable.guide_heat_map);
        guideAdapter.addItem(R.drawable.guide_hub);
        guideAdapter.addItem(R.drawable.guide_code);
        viewPager.setAdapter(guideAdapter);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        indicator.setViewPager(viewPager);
        userInfo = UserSessionHelper.getUser();
    }
    /**
     * {@link View.OnClickListener}
     *
     * @param view 被点击的控件
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == completeButton) {
            // SplashActivity skips this screen when GUIDE_FIRST holds "needGuide", so this write
            // makes the guide a one-time step.
            SpUtils.putString(GuideActivity.this,"GUIDE_FIRST","needGuide");
            Intent intent;
            if (userInfo == null) {
                intent = new Intent(GuideActivity.this, LoginRegisterActivity.class);
            } else {
                intent = new Intent(GuideActivity.this, IndexActivity.class);
            }
            startActivity(intent);
            finish();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The callback refers to this activity's views, so it is unregistered when the activity is
        // destroyed.
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
    }
}
