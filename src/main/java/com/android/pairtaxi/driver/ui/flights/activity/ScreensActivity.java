/*
 * Shows a flight status board of random rows, filtered by direction (type 2 outbound, anything
 * else inbound) and by a status tab whose position is kept in status. Choosing a direction
 * recounts the tabs, retitles them and reloads; selecting a tab reloads with the new status;
 * pull-to-refresh and load more reload with the current pair. Each load builds 30 rows into the
 * shared items field. After the first load, rows reach the adapter a second later: the whole list
 * is replaced when type or status changed since the previous load; otherwise rows are prepended on
 * refresh or appended on load more. The previous and next buttons step a shown day within a fixed
 * window without reloading, and initView must bind the views before initData uses them.
 */
package com.android.pairtaxi.driver.ui.flights.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.aop.SingleClick;
import app.base.BaseActivity;
import app.common.module.core.ui.flights.FlightConstants;
import app.flights.adapter.ScreensAdapter;
import app.flight.bean.ScreensBean;
import app.util2.RandomUtils;
import app.util2.TimeUtils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.android.pairtaxi.driver.R;
import com.google.android.material.tabs.TabLayout;
import com.hjq.bar.TitleBar;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeRadioButton;
import com.hjq.shape.view.ShapeTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.joda.time.DateTime;
import org.joda.time.Interval;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 航班实时状态
 */
public class ScreensActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    public ScreensAdapter adapter;

    public TitleBar titleBar;
    public ShapeRadioButton inboundButton;
    public ShapeRadioButton outboundButton;
    public TextView departureArrivalLabel;
    public TextView planTimeLabel;
    public TextView actualTimeLabel;
    public TabLayout tabLayout;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ShapeImageView previousButton;
    public ShapeTextView dayText;
    public ShapeImageView nextButton;
    public ShapeTextView screenButton;

    public int type;
    public int status;

    /**
     * -1 means no load has happened yet, so the first load never counts as a change. Both values
     * are overwritten at the end of every loadItems call, even before that call's delayed rows
     * have arrived.
     */
    public int lastType = -1; //上一次的类型
    public int lastStatus = -1;


    public int page = 1;
    public int pageSize = 10;
    /**
     * The rows made by the latest loadItems; the first list becomes the adapter's own, later ones
     * are handed to it by the delayed callbacks, which read this field when they run.
     */
    public List<ScreensBean> items = new ArrayList<>();
    /**
     * Set only in initData; changeDate keeps the selected day in dayText's tag instead.
     */
    public int dayOfMonth;

    //进、出正常飞行的标签
    public int[] inboundTabTitles = {R.string.flights_screens_tab_all,
            R.string.flights_screens_tab_cancel,
            R.string.flights_screens_tab_already_inbound,
            R.string.flights_screens_tab_irregular,
            R.string.flights_screens_tab_pending_inbound};

    /**
     * Both title arrays and tabCounts are indexed by tab position, so the tab layout must not have
     * more than five tabs. Each title resource is used as a format string and filled with that
     * tab's count.
     */
    public int[] outboundTabTitles = {R.string.flights_screens_tab_all,
            R.string.flights_screens_tab_cancel,
            R.string.flights_screens_tab_already_outbound,
            R.string.flights_screens_tab_irregular,
            R.string.flights_screens_tab_pending_outbound};

    /**
     * Index 0 holds the sum of the other four counts, for the all tab; every updateTabData call
     * rebuilds the array.
     */
    public int[] tabCounts;

    /**
     * 加载数据初始化
     */
    private void insertData() {
        // Used when type or status changed, so the list is replaced rather than merged.
        adapter.setList(items);
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Prepends the new batch instead of replacing the list, so each pull adds 30 rows above
        // the current ones.
        adapter.addData(0, items);
        refreshLayout.finishRefresh();
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        adapter.addData(items);
        refreshLayout.finishLoadMore();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_screens;
    }

    @Override
    public void initData() {
        DateTime now = new DateTime();
        dayOfMonth = now.getDayOfMonth();
        dayText.setText(String.valueOf(dayOfMonth));
        // changeDate reads this tag back as a DateTime, so it must be set before any previous or
        // next click is handled.
        dayText.setTag(now);

        updateDepartureBtn(type);

        // updateTabData also triggers the first load.
        updateTabData(type);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == inboundButton) {
            type = 1;
            updateDepartureBtn(type);
        } else if (v == outboundButton) {
            type = 2;
            updateDepartureBtn(type);
        } else if (v == previousButton) {
            changeDate(false);
            return;
        } else if (v == nextButton) {
            changeDate(true);
            return;
        } else {
            if (v == screenButton) {
                toast("弹出筛选");
            }
            return;
        }

        // Reached only after a direction change; recounts the tabs and reloads with the new type.
        updateTabData(type);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadItems(type, status, true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadItems(type, status, false);
    }

    @Override
    public void initView() {

        type = getInt("type", 0);

        titleBar = findViewById(R.id.titlebar);
        inboundButton = findViewById(R.id.rb_inbound);
        outboundButton = findViewById(R.id.rb_outbound);
        departureArrivalLabel = findViewById(R.id.tv_departure_arrival);
        planTimeLabel = findViewById(R.id.tv_plan_time);
        actualTimeLabel = findViewById(R.id.tv_actual_time);
        tabLayout = findViewById(R.id.tl_tab);
        refreshLayout = findViewById(R.id.rl_refresh);
        recyclerView = findViewById(R.id.mRecyclerView);
        previousButton = findViewById(R.id.iv_previous);
        dayText = findViewById(R.id.tv_days);
        nextButton = findViewById(R.id.iv_next);
        screenButton = findViewById(R.id.tv_screen);

        initImmersionBar()
                .statusBarDarkFont(false)
                .navigationBarColor(R.color.color_333333)
                .init();

        setOnClickListener(inboundButton, outboundButton, previousButton, nextButton, screenButton);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // status becomes the selected tab position, 0 to 4, which loadItems maps to a
                // status group; a changed position makes this load replace the whole list.
                status = tabLayout.getSelectedTabPosition();
                loadItems(type, status, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(this);


    }

    /**
     * 前后切换一天，范围为七天前到明天
     */
    public final void changeDate(boolean b) {
        DateTime now = new DateTime();
        // The window starts at midnight seven days back and ends at the next midnight after
        // tomorrow, and contains excludes that end. If today is the 15th, days 8 through 16 can be
        // reached.
        DateTime start = now.minusDays(7).dayOfMonth().roundFloorCopy();
        DateTime end = now.plusDays(1).dayOfMonth().roundCeilingCopy();
        Interval interval = new Interval(start, end);

        // Stepping keeps the stored time of day. A step outside the window leaves both text and
        // tag unchanged, so the day stays at the edge.
        DateTime dateTime = (DateTime) dayText.getTag();

        if (b) {
            dateTime = dateTime.plusDays(1);
        } else {
            dateTime = dateTime.minusDays(1);
        }

        if (interval.contains(dateTime)) {
            dayText.setText(String.valueOf(dateTime.getDayOfMonth()));
            dayText.setTag(dateTime);
        }
    }

    public final void updateDepartureBtn(int type) {
        if (type == 2) {
            departureArrivalLabel.setText("到达地");
            planTimeLabel.setText("计划起飞");
            actualTimeLabel.setText("实际起飞");
        } else {
            departureArrivalLabel.setText("出发地");
            planTimeLabel.setText("计划到达");
            actualTimeLabel.setText("实际到达");
        }
    }

    /**
     * 更新文字标签数量
     */
    public final void updateTabData(int type) {
        int cancelCount = RandomUtils.nextIntInRange(100, 200);
        int alreadyCount = RandomUtils.nextIntInRange(100, 200);
        int irregularCount = RandomUtils.nextIntInRange(0, 100);
        int pendingCount = RandomUtils.nextIntInRange(100, 200);

        // With draws of, say, 150, 120, 40 and 180, the all tab shows 490.
        tabCounts = new int[]{cancelCount + alreadyCount + irregularCount + pendingCount, cancelCount, alreadyCount, irregularCount, pendingCount};

        /**
         * 更新数据
         */
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            String title;
            // Any type other than 2 uses the inbound titles.
            if (type != 2) {
                //进港
                title = String.format(getString(inboundTabTitles[i]), tabCounts[i]);
            } else {
                title = String.format(getString(outboundTabTitles[i]), tabCounts[i]);
            }

            tab.setText(title);
        }

        loadItems(type, status, true);
    }

    /**
     * 生成航班列表数据，类型或状态变化时整体替换列表
     */
    public final void loadItems(int type, int status, boolean isRefresh) {

        boolean isNeedAllRefresh = false;

        // Compares against the previous call's values. For example, moving from the all tab (0) to
        // the cancel tab (1) sets the flag, so the delayed callback replaces the list instead of
        // merging.
        if (lastType != -1 && lastType != type) {
            isNeedAllRefresh = true;
        }

        if (lastStatus != -1 && lastStatus != status) {
            isNeedAllRefresh = true;
        }

        // A fresh list each call, so callbacks still pending keep the batch they captured.
        items = new ArrayList<>();
        // Always 30 rows, whatever the page size or load direction.
        for (int i = 0; i < 30; i++) {
            ScreensBean item = new ScreensBean();
            int logoResId = FlightConstants.logoIds[RandomUtils.nextInt(FlightConstants.logoIds.length)];
            String flightNumber = RandomUtils.randomAlphanumeric(2) + RandomUtils.nextIntInRange(1000, 10000);
            String departureArrival = FlightConstants.places[RandomUtils.nextInt(FlightConstants.places.length)];
            int rs;
            // Position 0 draws from FlightConstants.allStatuses, 1 from cancelStatuses, 2 always
            // uses status 8, 3 from irregularStatuses, and any higher value from pendingStatuses.
            if (status == 0) {
                rs = FlightConstants.allStatuses[RandomUtils.nextInt(FlightConstants.allStatuses.length)];
            } else if (status == 1) {
                rs = FlightConstants.cancelStatuses[RandomUtils.nextInt(FlightConstants.cancelStatuses.length)];
            } else if (status == 2) {
                rs = 8;
            } else if (status == 3) {
                rs = FlightConstants.irregularStatuses[RandomUtils.nextInt(FlightConstants.irregularStatuses.length)];
            } else {
                rs = FlightConstants.pendingStatuses[RandomUtils.nextInt(FlightConstants.pendingStatuses.length)];
            }
            DateTime now = new DateTime();
            // Planned times step five minutes from three minutes ahead: row 0 is now + 3 and row
            // 29 is now + 148.
            String planTime = TimeUtils.formatTime("HH:mm", now.plusMinutes(3 + i * 5).getMillis());
            String terminal = "--";
            String actualTime = "-:-";
            String delayed = "--";
            // Statuses 1 and 2 keep the placeholders "--" and "-:-". Every other status gets an
            // actual time shifted by the random minutes, marked + when later and - when earlier,
            // plus a random terminal.
            if (rs != 1 && rs != 2) {
                int mins = RandomUtils.nextInt(120);
                DateTime dateTime;
                if (RandomUtils.nextInt(10) % 2 == 0) {
                    dateTime = now.plusMinutes(mins);
                    delayed = "+" + mins;
                } else {
                    dateTime = now.minusMinutes(mins);
                    delayed = "-" + mins;
                }
                actualTime = TimeUtils.formatTime("HH:mm", dateTime.getMillis());
                terminal = "T" + RandomUtils.nextIntInRange(1, 3);
            }


            item.setLogoResId(logoResId);
            item.setFlightNumber(flightNumber);
            item.setDepartureArrival(departureArrival);
            item.setStatus(rs);
            item.setPlanTime(planTime);
            item.setDelayed(delayed);
            item.setActualTime(actualTime);
            item.setTerminal(terminal);

            items.add(item);
        }

        if (adapter == null) {
            adapter = new ScreensAdapter(items, type);
            recyclerView.setAdapter(adapter);
        } else {
            //延迟一秒，模拟数据加载
            final List<ScreensBean> batch = items;
            // Each callback first puts its own batch back into items, because a later loadItems
            // may have replaced the field within that second. insertData, refreshData and
            // loadMoreData then read that batch. A type or status change takes priority over
            // refresh or load more.
            postDelayed(isNeedAllRefresh ? () -> { items = batch; insertData(); }
                    : isRefresh ? () -> { items = batch; refreshData(); }
                    : () -> { items = batch; loadMoreData(); }, 1000);
            // The type reaches the adapter at once, a second before this batch's rows.
            adapter.setType(type);
        }

        lastType = type;
        lastStatus = status;
    }
}
