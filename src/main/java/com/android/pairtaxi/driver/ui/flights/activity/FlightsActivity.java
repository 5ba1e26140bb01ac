/*
 * Builds a flights dashboard from random data made on the device. loadData fills five lists and
 * three hourly series of 24 rows for the current type. It hands the lists to their RecyclerView
 * adapters, which are created on the first call and updated on later ones, then has the chart
 * pager rebind. Each chart page is a LineChart made by the pager's inline adapter and filled by
 * bindChart from the hourly series. Page-change events go to FlightsIntCallback and
 * FlightsThreeArgCallback, built with this activity. The inbound and outbound buttons change type
 * and reload after a one-second delay.
 */
package com.android.pairtaxi.driver.ui.flights.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.base.BaseActivity;
import app.common.module.core.ui.flights.FlightConstants;
import app.flight.bean.AirLinesBean;
import app.flight.bean.AnnouncementBean;
import app.flight.bean.ImplementDelayBean;
import app.flight.bean.ImplementedBean;
import app.flight.bean.IrregularBean;
import app.flight.bean.PassengerBean;
import app.flight.bean.QueuingBean;
import app.flight.bean.ScreensBean;
import app.flights.adapter.AirlineOccupancyAdapter;
import app.flights.adapter.AnnouncementAdapter;
import app.flights.adapter.ImplementDelayAdapter;
import app.flights.adapter.QueuingAdapter;
import app.flights.adapter.ScreensSimpAdapter;
import app.flights.marker.IrregularMarkerView;
import app.flights.marker.PassengerMarkerView;
import app.flights.marker.PlanMarkerView;
import app.util2.RandomUtils;
import app.util2.TimeUtils;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.flights.view.HoriRefreshView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.hjq.shape.view.ShapeRadioButton;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import flights.callbacks.FlightsIntCallback;
import flights.callbacks.FlightsThreeArgCallback;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * Flights dashboard: three chart pages (flights planned/actual, irregular flights, passengers),
 * the mini flight board, the queue timeline, airline occupancy, delays and announcements. Its
 * data is made on the device like the flight board's; switching inbound/outbound makes it anew
 * after a second while the refresh view spins.
 */
public class FlightsActivity extends BaseActivity {

    public ShapeRadioButton inboundButton;
    public ShapeRadioButton outboundButton;
    public HoriRefreshView refreshView;
    public ViewPager2 chartPager;
    public TextView[] pageLabels;
    public View pageIndicator;

    /**
     * Null until the first loadData, which treats a null screensAdapter as the first call and
     * creates all five adapters together.
     */
    public ScreensSimpAdapter screensAdapter;
    public QueuingAdapter queuingAdapter;
    public AirlineOccupancyAdapter airlineAdapter;
    public ImplementDelayAdapter delayAdapter;
    public AnnouncementAdapter announcementAdapter;

    /** 1 inbound, 2 outbound, as the flight board and the queue list take it. */
    public int type = 1;
    public int currentPage;
    /** The hour of the day the charts' "today" reaches. */
    public int currentIndex;
    /**
     * Holds the last LineChart bound for each page, filled by bindChart; its length also sets the
     * pager's page count of three.
     */
    public final LineChart[] charts = new LineChart[3];

    /**
     * Hourly series behind the charts, empty until loadData fills 24 rows each; loadData assigns
     * new lists instead of clearing these.
     */
    public List<ImplementedBean> implementedItems = new ArrayList<>();
    public List<IrregularBean> irregularItems = new ArrayList<>();
    public List<PassengerBean> passengerItems = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_flights;
    }

    @Override
    public void initView() {
        inboundButton = findViewById(R.id.rb_inbound);
        outboundButton = findViewById(R.id.rb_outbound);
        refreshView = findViewById(R.id.hrv_refresh);
        chartPager = findViewById(R.id.vp_charts);
        pageIndicator = findViewById(R.id.view_indicator);
        pageLabels = new TextView[]{findViewById(R.id.tv_page_plan), findViewById(R.id.tv_page_irregular),
                findViewById(R.id.tv_page_passengers)};

        setOnClickListener(inboundButton, outboundButton);
        setOnClickListener(pageLabels);

        // The lists get their layout manager here, but their adapters only in the first loadData.
        for (int id : new int[]{R.id.rv_screens, R.id.rv_queuing, R.id.rv_airlines, R.id.rv_delay, R.id.rv_announcement}) {
            RecyclerView list = findViewById(id);
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setNestedScrollingEnabled(false);
        }

        // Each page holder wraps a new full-size LineChart that bindChart fills on bind, so
        // notifyDataSetChanged in loadData redraws the pages from the fresh series.
        chartPager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LineChart chart = new LineChart(parent.getContext());
                chart.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(chart) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                bindChart((LineChart) holder.itemView, position);
            }

            @Override
            public int getItemCount() {
                return charts.length;
            }
        });
        // Raw Kotlin function types built with this activity; the page callback below only
        // forwards its arguments to them.
        Function1 selected = new FlightsIntCallback(this);
        Function3 scrolled = new FlightsThreeArgCallback(this);
        chartPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Last scroll state seen, so onPageScrolled can report whether the user is dragging;
            // while the pager settles after a release or a setCurrentItem it passes false.
            private int state;

            @Override
            public void onPageSelected(int position) {
                selected.invoke(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrolled.invoke(position, positionOffset, state == ViewPager2.SCROLL_STATE_DRAGGING);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                this.state = state;
            }
        });
    }

    @Override
    public void initData() {
        loadData();
    }

    @Override
    public void onClick(View v) {
        // A type button only triggers a reload when it picks the other type; a tap on the type
        // already shown does nothing.
        if (v == inboundButton || v == outboundButton) {
            int newType = v == inboundButton ? 1 : 2;
            if (newType != type) {
                type = newType;
                // The refresh view spins until the delayed loadData calls stopRefresh at its end.
                refreshView.startRefresh();
                // 延迟一秒，模拟数据加载
                postDelayed(this::loadData, 1000);
            }
            return;
        }
        // Any other view is looked up among the three page labels; indexOf gives -1 for a view
        // that is none of them, and that is ignored.
        int page = Arrays.asList(pageLabels).indexOf(v);
        if (page >= 0) {
            chartPager.setCurrentItem(page);
        }
    }

    /** Called by FlightsIntCallback when a chart page is selected. */
    public void onPageSelected(int position) {
        currentPage = position;
        // Only the label at position is selected and white while the others turn grey, so exactly
        // one label stays highlighted.
        for (int i = 0; i < pageLabels.length; i++) {
            pageLabels[i].setSelected(i == position);
            pageLabels[i].setTextColor(i == position ? Color.WHITE : ContextCompat.getColor(this, R.color.color_666666));
        }
    }

    /** Called by FlightsThreeArgCallback while the pages move: the indicator follows them. */
    public void onPageScrolled(int position, float positionOffset, boolean dragging) {
        // The indicator moves one label width per page, using the first label's width for every
        // step; halfway from page 1 to page 2 with 200-pixel labels it sits at 1.5 × 200 = 300.
        pageIndicator.setTranslationX((position + positionOffset) * pageLabels[0].getWidth());
    }

    /** Makes every list and chart for the current type and shows them. */
    public void loadData() {
        DateTime now = new DateTime();
        // The hour, 0 to 23, marks where page 1's today series stops and is passed to the plan and
        // irregular markers.
        currentIndex = now.getHourOfDay();

        List<ScreensBean> screens = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ScreensBean item = new ScreensBean();
            item.setLogoResId(FlightConstants.logoIds[RandomUtils.nextInt(FlightConstants.logoIds.length)]);
            item.setFlightNumber(RandomUtils.randomAlphanumeric(2) + RandomUtils.nextIntInRange(1000, 10000));
            item.setDepartureArrival(FlightConstants.places[RandomUtils.nextInt(FlightConstants.places.length)]);
            // Plan times step five minutes from three minutes ahead: now+3, +8, +13, +18 and +23.
            item.setPlanTime(TimeUtils.formatTime("HH:mm", now.plusMinutes(3 + i * 5).getMillis()));
            item.setTerminal("T" + RandomUtils.nextIntInRange(1, 3));
            item.setStatus(FlightConstants.allStatuses[RandomUtils.nextInt(FlightConstants.allStatuses.length)]);
            screens.add(item);
        }

        // Two rows behind now, then one every 20 minutes ahead.
        List<QueuingBean> queuing = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            QueuingBean item = new QueuingBean();
            item.setPassengerNum(String.valueOf(RandomUtils.nextIntInRange(50, 300)));
            // Offsets run -35, -15, +5, +25 and so on up to +105 minutes; the full DateTime string
            // is stored, and the adapter gets now as its reference time.
            item.setPlanTime(now.plusMinutes((i - 2) * 20 + 5).toString());
            item.setDepartureArrival(FlightConstants.places[RandomUtils.nextInt(FlightConstants.places.length)]);
            queuing.add(item);
        }

        // AirlineOccupancyAdapter scales every bar by the first row, so the largest comes first.
        List<AirLinesBean> airlines = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            AirLinesBean item = new AirLinesBean();
            item.setAirline(RandomUtils.randomAlphanumeric(2));
            item.setToBeImplemented(RandomUtils.nextIntInRange(10, 100));
            // Drawn with the row's own toBeImplemented as the upper bound.
            item.setImplemented(RandomUtils.nextIntInRange(0, item.getToBeImplemented()));
            airlines.add(item);
        }
        // b minus a orders rows from most to fewest to be implemented; the counts are small, so
        // the subtraction cannot overflow.
        airlines.sort((a, b) -> b.getToBeImplemented() - a.getToBeImplemented());

        String[] delayTimes = {"30分钟内", "30-60分钟", "1-2小时", "2小时以上"};
        List<ImplementDelayBean> delays = new ArrayList<>();
        // capacity ends as the largest times over the four delay buckets and is the scale passed
        // to ImplementDelayAdapter; it stays 0 if every bucket draws 0.
        int capacity = 0;
        for (String delayTime : delayTimes) {
            ImplementDelayBean item = new ImplementDelayBean();
            item.setDelayTime(delayTime);
            item.setTimes(RandomUtils.nextIntInRange(0, 20));
            capacity = Math.max(capacity, item.getTimes());
            delays.add(item);
        }

        List<AnnouncementBean> announcements = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            AnnouncementBean item = new AnnouncementBean();
            // Announcement times go back from now in 20-minute steps: now, now-20 and now-40.
            item.setAnnounceTime(TimeUtils.formatTime("HH:mm", now.minusMinutes(i * 20).getMillis()));
            item.setAnnounceContent(RandomUtils.randomAlphanumeric(2) + RandomUtils.nextIntInRange(1000, 10000)
                    + " " + FlightConstants.places[RandomUtils.nextInt(FlightConstants.places.length)]);
            announcements.add(item);
        }

        implementedItems = new ArrayList<>();
        irregularItems = new ArrayList<>();
        passengerItems = new ArrayList<>();
        // One row per hour for all three series, so every chart has 24 points with x equal to the
        // hour.
        for (int hour = 0; hour < 24; hour++) {
            // For hour 23 the period reads 23:00-24:00.
            String period = String.format("%02d:00-%02d:00", hour, hour + 1);
            ImplementedBean implemented = new ImplementedBean();
            implemented.setTimePoint(String.format("%02d:00", hour));
            implemented.setTimePeriod(period);
            implemented.setPlanNum(RandomUtils.nextIntInRange(5, 30));
            implemented.setActualNum(RandomUtils.nextIntInRange(0, implemented.getPlanNum() + 1));
            implementedItems.add(implemented);

            IrregularBean irregular = new IrregularBean();
            irregular.setTimeCarve(period);
            irregular.setPlanNum(RandomUtils.nextIntInRange(0, 10));
            irregular.setActualNum(RandomUtils.nextIntInRange(0, 10));
            irregularItems.add(irregular);

            PassengerBean passenger = new PassengerBean();
            passenger.setTimePoint(String.format("%02d:00", hour));
            passenger.setTimePeriod(period);
            passenger.setPassengerNum(RandomUtils.nextIntInRange(100, 3000));
            passengerItems.add(passenger);
        }

        // The first call builds and attaches the adapters; later calls, after a type switch, push
        // the new lists, type, reference time and capacity into the same adapters.
        if (screensAdapter == null) {
            screensAdapter = new ScreensSimpAdapter(screens, type);
            queuingAdapter = new QueuingAdapter(queuing, type, now);
            airlineAdapter = new AirlineOccupancyAdapter(airlines);
            delayAdapter = new ImplementDelayAdapter(delays, capacity);
            announcementAdapter = new AnnouncementAdapter(announcements);
            ((RecyclerView) findViewById(R.id.rv_screens)).setAdapter(screensAdapter);
            ((RecyclerView) findViewById(R.id.rv_queuing)).setAdapter(queuingAdapter);
            ((RecyclerView) findViewById(R.id.rv_airlines)).setAdapter(airlineAdapter);
            ((RecyclerView) findViewById(R.id.rv_delay)).setAdapter(delayAdapter);
            ((RecyclerView) findViewById(R.id.rv_announcement)).setAdapter(announcementAdapter);
        } else {
            screensAdapter.setType(type);
            screensAdapter.setList(screens);
            queuingAdapter.setFlightType(type);
            queuingAdapter.setReferenceTime(now);
            queuingAdapter.setList(queuing);
            airlineAdapter.setList(airlines);
            delayAdapter.setCapacity(capacity);
            delayAdapter.setList(delays);
            announcementAdapter.setList(announcements);
            // Rebinding the pager runs bindChart again, which reads the newly assigned series;
            // this happens only on later calls.
            chartPager.getAdapter().notifyDataSetChanged();
        }
        // Ends the spin that onClick starts before the delayed reload.
        refreshView.stopRefresh();
    }

    /** Page 0: planned and actual flights; 1: irregular flights, reference and today; 2: passengers. */
    public void bindChart(LineChart chart, int page) {
        List<Entry> first = new ArrayList<>();
        List<Entry> second = new ArrayList<>();
        MarkerView marker;
        String firstLabel;
        String secondLabel = null;
        // Page 0 plots plan and actual for every hour, both series using the hour as x.
        if (page == 0) {
            for (int i = 0; i < implementedItems.size(); i++) {
                first.add(new Entry(i, implementedItems.get(i).getPlanNum()));
                second.add(new Entry(i, implementedItems.get(i).getActualNum()));
            }
            firstLabel = "计划";
            secondLabel = "实际";
            marker = new PlanMarkerView(this, implementedItems, currentIndex);
        } else if (page == 1) {
            for (int i = 0; i < irregularItems.size(); i++) {
                first.add(new Entry(i, irregularItems.get(i).getPlanNum()));
                // Today's series stops at currentIndex: at 14:xx it holds the 15 points for hours
                // 0 to 14, while the reference line covers all 24.
                if (i <= currentIndex) {
                    second.add(new Entry(i, irregularItems.get(i).getActualNum()));
                }
            }
            firstLabel = "参考";
            secondLabel = "今日";
            marker = new IrregularMarkerView(this, irregularItems, currentIndex);
        } else {
            // The passenger page has one series: secondLabel stays null, so the second data set is
            // skipped below and the empty second list is never drawn.
            for (int i = 0; i < passengerItems.size(); i++) {
                first.add(new Entry(i, passengerItems.get(i).getPassengerNum()));
            }
            firstLabel = "旅客";
            marker = new PassengerMarkerView(this, passengerItems);
        }
        List<ILineDataSet> sets = new ArrayList<>();
        sets.add(lineSet(first, firstLabel, ContextCompat.getColor(this, R.color.color_87CEFA)));
        if (secondLabel != null) {
            sets.add(lineSet(second, secondLabel, ContextCompat.getColor(this, R.color.color_0091ff)));
        }
        // The marker is tied to this chart before being set on it.
        marker.setChartView(chart);
        chart.setMarker(marker);
        chart.getDescription().setEnabled(false);
        chart.setData(new LineData(sets));
        // Kept per page, so the last chart bound for each page can be reached later.
        charts[page] = chart;
    }

    /**
     * Line and point circles share one color, and the value labels on the points are hidden.
     */
    private static LineDataSet lineSet(List<Entry> entries, String label, int color) {
        LineDataSet set = new LineDataSet(entries, label);
        set.setColor(color);
        set.setCircleColor(color);
        set.setDrawValues(false);
        return set;
    }
}
