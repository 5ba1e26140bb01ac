/*
 * Shows a paged queue of flight rows built from random values, with column labels for inbound (any
 * type other than 2) or outbound (type 2). The view setup reads the starting type and wires the
 * buttons and refresh layout. Each load builds one page of rows from the shared page and pageSize
 * fields. The first load hands its rows to a new adapter at once; every later load passes the type
 * to the adapter straight away and delivers the rows one second later, replacing the list on
 * refresh or appending on load more. The views must be bound before initData runs.
 */
package com.android.pairtaxi.driver.ui.flights.activity;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.aop.SingleClick;
import app.base.BaseActivity;
import app.common.module.core.ui.flights.FlightConstants;
import app.flights.adapter.QueuingListAdapter;
import app.flight.bean.ScreensBean;
import app.util2.RandomUtils;
import app.util2.TimeUtils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.android.pairtaxi.driver.R;
import com.hjq.bar.TitleBar;
import com.hjq.shape.view.ShapeRadioButton;
import com.hjq.shape.view.ShapeTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 排队列表
 */
public class QueuingListActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    public QueuingListAdapter adapter;

    public TitleBar titleBar;
    public ShapeRadioButton inboundButton;
    public ShapeRadioButton outboundButton;
    public TextView departureArrivalLabel;
    public TextView passengersLabel;
    public TextView actualTimeLabel;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ShapeTextView screenButton;
    /**
     * page is 1-based; with pageSize 30, page 2 covers row indices 30 to 59, and those indices
     * drive each row's order and time.
     */
    public int page = 1;
    public int pageSize = 30;

    public int type;

    /**
     * Runs from the delayed callback in loadData; the sequence is reset before setList so the
     * replaced list starts its numbering again, and finishRefresh ends the pull animation.
     */
    private void refreshData(List<ScreensBean> items) {
        adapter.resetSequence();
        adapter.setList(items);
        refreshLayout.finishRefresh();
    }

    private void loadMoreData(List<ScreensBean> items) {
        adapter.addData(items);
        refreshLayout.finishLoadMore();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_queuinglist;
    }

    @Override
    public void initData() {
        updateDepartureBtn(type);
        loadData(true);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Only the two direction buttons fall through to the reload below; the screen button only
        // shows a toast, and any other view does nothing.
        if (v == inboundButton) {
            type = 1;
            updateDepartureBtn(type);
        } else if (v == outboundButton) {
            type = 2;
            updateDepartureBtn(type);
        } else {
            if (v == screenButton) {
                toast("弹出筛选");
            }
            return;
        }

        // A direction change restarts at page 1 and replaces the list, so rows loaded for the old
        // direction are not mixed with the new ones.
        page = 1;
        loadData(true);

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        loadData(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page is advanced before loading so that loadData builds the next index range.
        page++;
        loadData(false);
    }

    @Override
    public void initView() {

        // Defaults to 0 when the extra is absent, which updateDepartureBtn treats as inbound.
        type = getInt("type", 0);

        titleBar = findViewById(R.id.titlebar);
        inboundButton = findViewById(R.id.rb_inbound);
        outboundButton = findViewById(R.id.rb_outbound);
        departureArrivalLabel = findViewById(R.id.tv_departure_arrival);
        passengersLabel = findViewById(R.id.tv_passengers);
        actualTimeLabel = findViewById(R.id.tv_actual_time);
        refreshLayout = findViewById(R.id.rl_refresh);
        recyclerView = findViewById(R.id.mRecyclerView);
        screenButton = findViewById(R.id.tv_screen);

        //下划线
        passengersLabel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //alias:消除锯齿
        passengersLabel.getPaint().setAntiAlias(true);

        initImmersionBar()
                .statusBarDarkFont(false)
                .navigationBarColor(R.color.color_333333)
                .init();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        refreshLayout.setOnRefreshLoadMoreListener(this);

        setOnClickListener(inboundButton, outboundButton, screenButton);
    }

    public final void updateDepartureBtn(int type) {
        // Only type 2 gets the outbound labels; 0, 1 and any other value get the inbound ones.
        if (type == 2) {
            departureArrivalLabel.setText("到达地");
            actualTimeLabel.setText("起飞时间");
        } else {
            departureArrivalLabel.setText("出发地");
            actualTimeLabel.setText("降落时间");
        }
    }

    public final void loadData(boolean isRefresh) {
        List<ScreensBean> items = new ArrayList<>();

        // Builds exactly pageSize rows, for indices (page - 1) * pageSize up to page * pageSize -
        // 1.
        for (int i = (page - 1) * pageSize; i < page * pageSize; i++) {
            ScreensBean item = new ScreensBean();
            String flightNumber = RandomUtils.randomAlphanumeric(2) + RandomUtils.nextIntInRange(1000, 10000);
            String departureArrival = FlightConstants.places[RandomUtils.nextInt(FlightConstants.places.length)];

            int mins = RandomUtils.nextInt(120);
            // The sign is + for an even draw and - for an odd one, followed by the random minute
            // count.
            String delayed = ((RandomUtils.nextInt(10) % 2 == 0) ? "+" : "-") + mins;
            DateTime dateTime = new DateTime();
            String order = "";
            // The first five indices of page 1 are past rows with an empty order, at 75, 60, 45,
            // 30 and 15 minutes ago. From index 5 on, order counts up from 0 and the time is (i -
            // 5) * 12 + 2 minutes ahead: i = 6 gives order "1" at 14 minutes ahead, and i = 30 on
            // page 2 gives order "25" at 302 minutes ahead.
            if (i < 5) {
                dateTime = dateTime.minusMinutes((5 - i) * 15);
            } else {
                order = String.valueOf(i - 5);
                dateTime = dateTime.plusMinutes((i - 5) * 12 + 2);
            }
            String actualTime = TimeUtils.formatTime("yyyy-MM-dd HH:mm:ss", dateTime.getMillis());
            String terminal = "T" + RandomUtils.nextIntInRange(1, 3);
            String passengers = FlightConstants.passengerNames[RandomUtils.nextInt(FlightConstants.passengerNames.length)];

            item.setFlightNumber(flightNumber);
            item.setDepartureArrival(departureArrival);
            item.setActualTime(actualTime);
            item.setTerminal(terminal);
            item.setPassengers(passengers);
            item.setOrder(order);
            item.setDelayed(delayed);

            items.add(item);
        }


        // The first load shows its rows immediately, with no delay, and does not touch the refresh
        // layout.
        if (adapter == null) {
            adapter = new QueuingListAdapter(items, type);
            recyclerView.setAdapter(adapter);
        } else {
            // The type reaches the adapter at once, while the new rows arrive a second later. Each
            // callback captures its own items list, so a newer load does not change what an
            // earlier callback shows.
            adapter.setFlightType(type);
            //延迟一秒，模拟数据加载
            postDelayed(isRefresh ? () -> refreshData(items) : () -> loadMoreData(items), 1000);

        }

    }
}
