package app.battery.detail;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.driver.client.core.aop.SingleClick;
import app.driver.client.core.base.BaseFragment;
import app.data.UserBean;
import app.data.UserSessionHelper;
import app.battery.view.BatteryView;
import app.util3.DateUtils;
import app.util3.DecimalMath;

import b.i.c.a.d.j;
import b.i.c.a.e.l;
import b.i.c.a.e.n;
import b.i.c.a.e.o;
import b.i.c.a.e.p;
import b.i.c.a.e.x;
import b.i.c.a.e.y;
import b.i.c.a.h.b.e_2;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.battery.ElecInfoApi;
import com.android.httplib.http.response.batterybean.ElecInfoBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.battery.activity.BatteryDetailActivity;
import com.github.mikephil.charting.charts.CombinedChart;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Shows one day of battery data for the logged-in user's vehicle, fetched for the date passed to
 * newInstance.
 */
public class BatteryDetailFragment extends BaseFragment<BatteryDetailActivity> {
    public UserBean vehicleInfo;
    public ElecInfoBean elecInfo;
    public Long currentTime;
    public List<String> timeLabels;
    public LinearLayout dataLayout;
    public ConstraintLayout topLayout;
    public TextView plateText;
    public View divider;
    public TextView timesTitle;
    public TextView capacityTitle;
    public TextView usedTitle;
    public TextView milesTitle;
    public TextView timesText;
    public TextView capacityText;
    public TextView usedText;
    public TextView milesText;
    public CardView batteryCard;
    public CombinedChart powerChart;
    public CardView milesCard;
    public CombinedChart droveMilesChart;
    public CardView emptyDataCard;
    public TextView noticeText;
    public TextView bindVehicleButton;
    public LinearLayout loadingLayout;
    public CardView errorLayout;
    public TextView errorMsgView;

    public static BatteryDetailFragment newInstance(Long date) {
        Bundle args = new Bundle();
        BatteryDetailFragment fragment = new BatteryDetailFragment();
        // date is unboxed here, so it must not be null.
        args.putLong("currentTime", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_batterydetail;
    }

    @Override
    public void initView() {
        dataLayout = findViewById(R.id.ll_data);
        topLayout = findViewById(R.id.top_layout);
        plateText = findViewById(R.id.tv_plate);
        divider = findViewById(R.id.line);
        timesTitle = findViewById(R.id.tv_times_title);
        capacityTitle = findViewById(R.id.tv_capacity_title);
        usedTitle = findViewById(R.id.tv_used_title);
        milesTitle = findViewById(R.id.tv_miles_title);
        timesText = findViewById(R.id.tv_times);
        capacityText = findViewById(R.id.tv_capacity);
        usedText = findViewById(R.id.tv_used);
        milesText = findViewById(R.id.tv_miles);
        batteryCard = findViewById(R.id.ll_battery);
        powerChart = findViewById(R.id.cc_power_curve);
        milesCard = findViewById(R.id.ll_miles);
        droveMilesChart = findViewById(R.id.cc_drove_miles);
        emptyDataCard = findViewById(R.id.ll_empty_data);
        noticeText = findViewById(R.id.tv_notice);
        bindVehicleButton = findViewById(R.id.btn_bind_vehicle);
        loadingLayout = findViewById(R.id.ll_loading);
        errorLayout = findViewById(R.id.error_layout);
        errorMsgView = findViewById(R.id.errorMsgTextView);
        setOnClickListener(bindVehicleButton);
        // Hidden until the response decides between showing the data and showing the empty state.
        dataLayout.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        vehicleInfo = UserSessionHelper.getUser();
        // Falls back to 0 when the argument is absent. The query date and every chart slot are
        // derived from this value.
        currentTime = getLongArgument("currentTime", 0);
        String timeString = DateUtils.formatDay(currentTime);
        loadingLayout.setVisibility(View.VISIBLE);

        b.j.d.h_2.d(this)
                .e(new ElecInfoApi().setQueryDate(timeString).setVehicleNo(vehicleInfo.getVehicleNo()))
                .u(new b.j.d.p.a_2<HttpData<ElecInfoBean>>(this) {
                    @Override
                    public void X(Exception e) {
                        // On failure only the error card is shown, and the data layout stays
                        // hidden.
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorMsgView.setText(e.getMessage());
                    }

                    @Override
                    public void J(Call call) {
                    }

                    @Override
                    public void q(HttpData<ElecInfoBean> data) {
                        elecInfo = data.getData();
                        // Any missing part of the response (no bean, no remain data or no distance
                        // data) shows the empty card instead of the charts.
                        if (elecInfo == null || elecInfo.getRemainData() == null || elecInfo.getDistanceData() == null) {
                            showEmptyState(true);
                        } else {
                            showEmptyState(false);
                            // Must run before configureChart, because the axis label formatter
                            // installed there reads timeLabels.
                            buildTimeLabels();
                            configureChart(powerChart, 110f, true);
                            // The last entry's distance becomes the top of this chart's left axis.
                            // Only null was checked above, so this list must also be non-empty
                            // here, or get(size - 1) throws.
                            float maxDistance = elecInfo.getDistanceData().get(elecInfo.getDistanceData().size() - 1).getDistance();
                            configureChart(droveMilesChart, maxDistance, false);
                            bindInfoViews();
                        }
                    }
                });
    }

    public final void bindInfoViews() {
        plateText.setText(vehicleInfo.getVehicleNo());
        timesText.setText(String.format(getString(R.string.unit_x_times), elecInfo.getTimes()));
        capacityText.setText(String.format(getString(R.string.unit_x_percent), elecInfo.getBattery()));
        usedText.setText(String.format(getString(R.string.unit_x_percent), elecInfo.getConsum()));
        milesText.setText(String.format(getString(R.string.unit_x_km), DecimalMath.multiplyToString(String.valueOf(elecInfo.getDistance()), "1", 1)));

        // endChargeData is not checked by the caller; setupPowerChart handles null or empty lists
        // itself.
        setupPowerChart(elecInfo.getRemainData(), elecInfo.getEndChargeData());
        setupDistanceChart(elecInfo.getDistanceData());
    }

    public final void showEmptyState(boolean show) {
        // Loading is always hidden here, whichever layout is then shown.
        loadingLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyDataCard.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            String original = String.format(getString(R.string.battery_transfer_empty_data_notice), vehicleInfo.getVehicleNo());
            // Each highlighted word must appear in the formatted notice. If it does not, indexOf
            // returns -1 and setSpan rejects the range. Only the first occurrence of each word
            // gets coloured.
            int startVehicle = original.indexOf(vehicleInfo.getVehicleNo());
            int endVehicle = startVehicle + vehicleInfo.getVehicleNo().length();

            int startECar = original.indexOf(getString(R.string.battery_e_car));
            int endECar = startECar + getString(R.string.battery_e_car).length();
            int startFastCharge = original.indexOf(getString(R.string.battery_fast_change));
            int endFastCharge = startFastCharge + getString(R.string.battery_fast_change).length();

            SpannableStringBuilder s = new SpannableStringBuilder(original);
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#0093A3")), startVehicle, endVehicle, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#0093A3")), startECar, endECar, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#0093A3")), startFastCharge, endFastCharge, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            noticeText.setText(s);
        }
    }

    public final void buildTimeLabels() {
        timeLabels = new ArrayList<>();

        // One label for each 5-minute slot of the day.
        for (int i = 0; i < 288; i++) {
            // 288 slots of 5 minutes cover 24 hours. The largest offset is 287 * 300,000 =
            // 86,100,000 ms, which still fits in int arithmetic. Labels count from currentTime
            // itself, so slot 0 carries currentTime's hour and minute.
            timeLabels.add(i, DateUtils.formatHourMinute(currentTime + i * 5 * 60 * 1000));
        }
    }

    // Index of the 5-minute slot since the start time.
    public final float toChartX(long time) {
        // Whole 5-minute slots from currentTime; long division truncates toward zero. Example:
        // 10:07 after currentTime is 36,420,000 ms / 300,000 = 121.4, so slot 121. Times within 5
        // minutes before currentTime also give 0, and earlier ones give negative slots.
        return new Long((time - currentTime) / (1000 * 60 * 5)).floatValue();
    }

    public final void configureChart(CombinedChart defaultChart, float maxY, boolean remainData) {
        defaultChart.setBackgroundColor(Color.WHITE);
        defaultChart.getDescription().g(false);

        defaultChart.setTouchEnabled(true);
        defaultChart.setAutoScaleMinMaxEnabled(true);
        defaultChart.setDrawGridBackground(false);

        BatteryView mv = new BatteryView(getContext(), elecInfo, remainData, currentTime);
        mv.setOffset(new b.i.c.a.m.e_2(mv.getWidth() / 2f, mv.getHeight() / 2f));
        mv.setChartView(defaultChart);
        defaultChart.setMarker(mv);


        // enable dragging, disable scaling
        defaultChart.setDragEnabled(true);
        defaultChart.setScaleEnabled(false);

        defaultChart.setTouchEnabled(true);
        defaultChart.setPinchZoom(true);

        final b.i.c.a.d.i xAxis = defaultChart.getXAxis();
        xAxis.T(b.i.c.a.d.i.a_2.BOTTOM);
        xAxis.K(6);
        xAxis.F(288f);
        xAxis.I(false);
        xAxis.O(new b.i.c.a.f.g_2() {
            @Override
            public String d(float value) {
                // Only values from 0 to 287 index timeLabels, which holds exactly 288 entries.
                // Anything outside that range gets an empty label.
                if (value >= 0 && value < 288) {
                    int axisLen = (int) (xAxis.n() / xAxis.t());
                    int x = 0;
                    if (value != 0) {
                        // Rounds value down to a multiple of axisLen, so each label shows the time
                        // at the start of its step. Example: with axisLen 48, value 100 becomes
                        // 96.
                        x = (int) (value / axisLen) * axisLen;
                    }

                    return timeLabels.get(x);
                } else {
                    return "";
                }
            }
        });

        j leftAxis = defaultChart.getAxisLeft();
        defaultChart.getAxisRight().g(false);
        leftAxis.I(false);
        leftAxis.f0(false);
        leftAxis.K(5);
        leftAxis.e0(true);
        leftAxis.F(maxY);
        leftAxis.G(0);

        defaultChart.getLegend().g(false);
    }

    public final o createLineData(List<n> list, boolean power) {
        // Drop entries whose value is 0.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).c() == 0) {
                list.remove(i);
            }
        }

        //对于当天无缺数据，动态加入一个起点。
        if (!list.isEmpty() && list.get(0).f() != 0) {
            list.add(0, new n(0, 0f));
        }

        // Start a new data set wherever two neighbouring entries are not in adjacent slots.
        List<e_2> dataSets = new ArrayList<>();
        int startIndex = 0;
        for (int i = 0; i < list.size() - 1; i++) {
            if (list.get(i).f() != list.get(i + 1).f() - 1) {
                // subList returns views backed by list, so list must not be structurally modified
                // after this point.
                dataSets.add(createLineDataSet(list.subList(startIndex, i + 1), power));
                startIndex = i + 1;
            }
        }

        // An empty list produces no data sets.
        if (list.size() > 0) {
            dataSets.add(createLineDataSet(list.subList(startIndex, list.size()), power));
        }

        return new o(dataSets);
    }

    public final p createLineDataSet(List<n> values, boolean power) {
        p set = new p(values, "");

        set.b0(9f);
        set.N0(false);
        set.x0(false);
        set.l1(false);
        set.b1(true);
        set.k1(false);
        set.e1(2f);
        if (power) {
            set.K0(Color.parseColor("#00BF91"));
            set.X0((Color.parseColor("#00BF91")));
        } else {
            set.K0((Color.parseColor("#00CAE0")));
            set.X0((Color.parseColor("#00CAE0")));
        }

        // Gradient drawable fill on API 18 and above; older devices get a solid colour fill
        // instead.
        if (Build.VERSION.SDK_INT >= 18) {
            Drawable drawable = ContextCompat.getDrawable(getAttachActivity(), power ? R.drawable.fade_green : R.drawable.fade_blue);
            set.d1(drawable);
        } else {
            set.c1((Color.parseColor(power ? "#00BF91" : "#00CAE0")));
        }

        return set;
    }

    public final x createScatterData(List<n> powerDataList, List<n> recommend) {
        x d = new x();

        if (recommend != null && recommend.size() != 0) {
            // The recommend set is added before the finish set whenever both exist.
            d.a(createScatterDataSet(recommend, "#FF4D63"));
        }

        if (powerDataList != null && powerDataList.size() != 0) {
            d.a(createScatterDataSet(powerDataList, "#FF9E58"));
        }

        return d;
    }

    public final y createScatterDataSet(List<n> list, String color) {
        y set = new y(list, "");
        set.f1(35f);
        set.x0(false);
        set.N0(true);
        set.c1(b.i.c.a.c.f_2.CIRCLE);
        set.d1(Color.WHITE);
        set.e1(2f);
        set.K0(Color.parseColor(color));
        set.X0((Color.parseColor(color)));
        set.b0(10f);
        return set;
    }

    public final void setupPowerChart(List<ElecInfoBean.RemainData> powerDataList, List<ElecInfoBean.EndChargeData> endChargeData) {
        l data = new l();
        if (powerDataList != null && powerDataList.size() != 0) {
            List<n> values = new ArrayList<>();
            for (int i = 0; i < powerDataList.size(); i++) {
                values.add(new n(toChartX(powerDataList.get(i).getTime()), (float) powerDataList.get(i).getRemain()));
            }
            data.H(createLineData(values, true));
        }

        if (endChargeData != null && endChargeData.size() != 0) {
            List<n> finishValues = new ArrayList<>();
            List<n> recommendValues = new ArrayList<>();
            for (int i = 0; i < endChargeData.size(); i++) {
                // Recommend points are added only for non-zero recommend values, while every entry
                // adds a finish point.
                if (endChargeData.get(i).getRecommend() != 0) {
                    recommendValues.add(new n(toChartX(endChargeData.get(i).getTime()), (float) endChargeData.get(i).getRecommend()));
                }
                finishValues.add(new n(toChartX(endChargeData.get(i).getTime()), (float) endChargeData.get(i).getEndCharge()));
            }

            data.I(createScatterData(finishValues, recommendValues));
        }
        powerChart.setData(data);
        powerChart.invalidate();

        powerChart.setOnChartValueSelectedListener(new b.i.c.a.j.d_2() {
            @Override
            public void a(n e, b.i.c.a.g.d_2 h) {
                // Builds a selection at the same x for the other chart. An exception there leaves
                // the other chart without a mirrored selection and does not affect this chart.
                b.i.c.a.g.d_2 highlights = new b.i.c.a.g.d_2(e.f(), h.d(), h.g());
                // Mirror the selection onto the distance chart.
                try {
                    highlights.l(h.c());
                    droveMilesChart.s(highlights);
                    droveMilesChart.invalidate();
                } catch (Exception e1) {
                }
            }

            @Override
            public void b() {
            }
        });

        droveMilesChart.setOnChartValueSelectedListener(new b.i.c.a.j.d_2() {
            @Override
            public void a(n e, b.i.c.a.g.d_2 h) {
                // Same mirroring as on the power chart, in the opposite direction.
                b.i.c.a.g.d_2 highlights = new b.i.c.a.g.d_2(e.f(), h.d(), h.g());
                // Mirror the selection onto the power chart.
                try {
                    highlights.l(h.c());
                    powerChart.s(highlights);
                    powerChart.invalidate();
                } catch (Exception e1) {
                }
            }

            @Override
            public void b() {
            }
        });
    }

    public final void setupDistanceChart(List<ElecInfoBean.DistanceData> distanceDataList) {
        // Leaves the distance chart without data when there are no points.
        if ((distanceDataList == null || distanceDataList.size() == 0)) {
            return;
        }

        List<n> values = new ArrayList<>();
        for (int i = 0; i < distanceDataList.size(); i++) {
            values.add(new n(toChartX(distanceDataList.get(i).getTime()), (float) distanceDataList.get(i).getDistance()));
        }

        l data = new l();
        data.H(createLineData(values, false));

        droveMilesChart.setData(data);
        droveMilesChart.invalidate();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == bindVehicleButton) {
            // Closes the hosting activity, which returns to the previous screen.
            getAttachActivity().finish();
        }
    }
}
