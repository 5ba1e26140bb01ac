/*
 * Shows a swipeable pager of taxi stands, opened with a serialized stand, a serialized stand list
 * and a start position read from the launch extras. The title tracks the stand name of the page
 * shown. The previous and next buttons step one page from the current pager item. Event-bus
 * messages hand in one Runnable per page. resetPageTasks keeps only the current page's Runnable
 * scheduled, and it re-runs whenever a swipe settles or a new Runnable arrives.
 */
package com.android.pairtaxi.driver.ui.radar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import common.event.MessageEvent;
import common.event.PageAnnotation;
import app.aop.SingleClick;
import app.base.BaseActivity;
import app.ui.hotspot.HotspotPagerAdapter;
import app.driver.core.common.util.stats.StatisticsReporter;

import com.android.httplib.http.response.taxistandbean.HubStandListBean;
import com.android.pairtaxi.driver.R;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;

import org.aspectj.lang.JoinPoint;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

@PageAnnotation
public class NearByStandDetailActivity extends BaseActivity {


    public ViewPager2 viewPager;
    public ImageView previousButton;
    public ImageView nextButton;
    public HotspotPagerAdapter pagerAdapter;
    public HubStandListBean standItem;
    public List<HubStandListBean> standList;
    /**
     * Index the buttons step from; it is -1 when no position extra was passed, and then both
     * buttons do nothing.
     */
    public int position;
    /**
     * One slot per page, filled by NEAR_BY_STAND_HANDLER events; index i belongs to page i of
     * standList.
     */
    public Runnable[] pageTasks;
    /**
     * Page index carried by the most recent handler event.
     */
    public int pendingIndex;




    public final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {}

        @Override
        public void onPageScrollStateChanged(int i) {
            // Acts only once a swipe has settled, not on every scroll frame, so the title and the
            // schedule are updated once per page change.
            if (i == ViewPager2.SCROLL_STATE_IDLE) {
                int current = viewPager.getCurrentItem();
                setTitle(standList.get(current).getStandName());
                resetPageTasks(viewPager.getCurrentItem());
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_nearbystanddetail;
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.mViewPager2);
        previousButton = findViewById(R.id.iv_revious);
        nextButton = findViewById(R.id.iv_next);

        standItem = (HubStandListBean) getSerializable("nearbystanddetail_item");
        standList = (List<HubStandListBean>) getSerializable("nearbystanddetail_list");
        position = getInt("nearbystanddetail_position", -1);

        // A null list, or an empty list with a stand item, is replaced by a one-element list
        // holding that item, so the pager always has a backing list.
        if (standList == null || standList.size() == 0 && standItem != null) {
            standList = new ArrayList<>();
            standList.add(standItem);
        }

        pageTasks = new Runnable[standList.size()];
        pagerAdapter = new HotspotPagerAdapter(this, standList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        setTitle(standList.get(Math.max(position, 0)).getStandName());

        setOnClickListener(new View[]{previousButton, nextButton});
        StatisticsReporter.report(this, "STAND_DETAIL");
    }

    @Override
    public void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // The real click logic is the static body; it is called here with a null join point.
        onClickBody(this, view, null);
    }

    public static final void onClickBody(NearByStandDetailActivity activity, View view, JoinPoint joinPoint) {
        // Example: three stands, page 0 shown, previous pressed: position becomes 0, the check
        // fails and the "no more" toast is shown.
        if (view == activity.previousButton) {
            if (activity.position == -1) return;
            activity.position = activity.viewPager.getCurrentItem();
            if (activity.position > 0) {
                // position changes only in these button branches. It is first taken from the
                // pager, so the buttons step from the page currently shown.
                activity.position--;
                activity.viewPager.setCurrentItem(activity.position);
            } else {
                activity.toast(activity.getString(R.string.nearbystand_nomore));
            }
        } else if (view == activity.nextButton) {
            if (activity.position == -1) return;
            activity.position = activity.viewPager.getCurrentItem();
            // With three stands on page 2, 2 < 2 is false, so the toast is shown instead of
            // moving.
            if (activity.position < activity.standList.size() - 1) {
                activity.position++;
                activity.viewPager.setCurrentItem(activity.position);
            } else {
                activity.toast(activity.getString(R.string.nearbystand_nomore));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getMessage()) {
            // The second parameter must be an int page index and the data a Runnable; both are
            // cast unchecked.
            case "NEAR_BY_STAND_HANDLER":
                pendingIndex = (int) event.getSecondParam();
                pageTasks[pendingIndex] = (Runnable) event.getData();
                // Re-schedules against the visible page, so a task for an off-screen page is only
                // stored until that page settles.
                resetPageTasks(viewPager.getCurrentItem());
                break;
            default:
                break;
        }
    }

    /**
     * Cancels every stored task, then posts only the one for index with a delay of 30 * 1000 =
     * 30000. Example: tasks at 0 and 2, index 2: both are removed and only task 2 is posted again.
     */
    public final void resetPageTasks(int index) {
        for (int i = 0; i < pageTasks.length; i++) {
            if (pageTasks[i] != null) {
                removeCallbacks(pageTasks[i]);
            }
            if (i == index) {
                if (pageTasks[i] != null) {
                    postDelayed(pageTasks[i], 30 * 1000);
                }
            }
        }
    }

    public void initTitleBar(TitleBar titleBar) {

    }

    @NonNull
    @Override
    public ImmersionBar initImmersionBar() {
        // Keeps the base bar setup and only overrides the navigation bar colour.
        return super.initImmersionBar()
                .navigationBarColor(R.color.color_00A0A8);
    }
}
