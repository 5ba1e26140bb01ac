/*
 * Shows one day's battery report for the signed-in user's vehicle: summary figures and two charts,
 * one for remaining charge and one for distance driven, or a notice when the server has no data.
 * initView binds the views and hides the data area. initData then requests the report for the day
 * of the start time given to newInstance and shows a loading view until the callback picks the
 * error, empty or data state. In the data state, buildTimeLabels and configureChart run before
 * bindInfoViews, because the axis formatter reads timeLabels and the chart markers take elecInfo
 * and the start time. Both charts turn times into 5-minute slot indices through toChartX, and a
 * selection on either chart is mirrored onto the other.
 */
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

import app.aop.SingleClick;
import app.base.BaseFragment;
import app.data.UserBean;
import app.data.UserSessionHelper;
import app.battery.view.BatteryView;
import app.util3.DateUtils;
import app.util3.DecimalMath;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.battery.ElecInfoApi;
import com.android.httplib.http.response.batterybean.ElecInfoBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.battery.activity.BatteryDetailActivity;
import com.github.mikephil.charting.charts.CombinedChart;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class BatteryDetailFragment extends BaseFragment<BatteryDetailActivity> {
    /**
     * Signed-in user, read from the session in initData. Its vehicle number keys the request and
     * appears as the plate and in the empty notice.
     */
    public UserBean vehicleInfo;
    /**
     * Report from the last successful response. It is read by the chart markers, the summary texts
     * and both chart builders.
     */
    public ElecInfoBean elecInfo;
    /**
     * Start time from the arguments. It is slot 0 of both charts and the base of every label and x
     * position.
     */
    public Long currentTime;
    /**
     * The 288 labels, one per slot, filled by buildTimeLabels and read by the x-axis formatter.
     */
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

    /**
     * Stores the start time under the key that initData reads back. date must not be null, since
     * putLong unboxes it.
     */
    public static BatteryDetailFragment newInstance(Long date) {
        Bundle args = new Bundle();
        BatteryDetailFragment fragment = new BatteryDetailFragment();
        args.putLong("currentTime", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_batterydetail;
    }

    /**
     * Binds every view, makes the bind-vehicle button clickable, and keeps the data layout hidden
     * until showEmptyState(false) reveals it.
     */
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
        dataLayout.setVisibility(View.GONE);
    }

    /**
     * Reads the session user and start time, then requests the day's report by formatted date and
     * vehicle number. The loading view stays visible until one of the callbacks hides it.
     */
    @Override
    public void initData() {
        vehicleInfo = UserSessionHelper.getUser();
        currentTime = getLong("currentTime");
        String timeString = DateUtils.formatDay(currentTime);
        loadingLayout.setVisibility(View.VISIBLE);

        EasyHttp.get(this)
                .api(new ElecInfoApi().setQueryDate(timeString).setVehicleNo(vehicleInfo.getVehicleNo()))
                .request(new HttpCallback<HttpData<ElecInfoBean>>(this) {
                    // On failure the loading view gives way to the error card, which shows the
                    // exception's message.
                    @Override
                    public void onFail(Exception e) {
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        errorMsgView.setText(e.getMessage());
                    }

                    @Override
                    public void onStart(Call call) {
                    }

                    // A missing bean, remain list or distance list counts as no data. A missing
                    // end-of-charge list is still accepted, since setupPowerChart checks it
                    // itself.
                    @Override
                    public void onSucceed(HttpData<ElecInfoBean> data) {
                        elecInfo = data.getData();
                        if (elecInfo == null || elecInfo.getRemainData() == null || elecInfo.getDistanceData() == null) {
                            showEmptyState(true);
                        } else {
                            showEmptyState(false);
                            buildTimeLabels();
                            // The power chart's left axis is fixed at 0 to 110, and its marker is
                            // built with remainData set to true.
                            configureChart(powerChart, 110f, true);
                            // The last entry's distance becomes the top of this chart's left axis;
                            // a day without distance data leaves it at 0.
                            float maxDistance = elecInfo.getDistanceData().isEmpty() ? 0 : elecInfo.getDistanceData().get(elecInfo.getDistanceData().size() - 1).getDistance();
                            configureChart(droveMilesChart, maxDistance, false);
                            bindInfoViews();
                        }
                    }
                });
    }

    /**
     * Fills the summary texts from the report and builds both charts. It needs elecInfo,
     * timeLabels and configured charts, which is why it runs last in onSucceed.
     */
    public final void bindInfoViews() {
        plateText.setText(vehicleInfo.getVehicleNo());
        timesText.setText(String.format(getString(R.string.unit_x_times), elecInfo.getTimes()));
        capacityText.setText(String.format(getString(R.string.unit_x_percent), elecInfo.getBattery()));
        usedText.setText(String.format(getString(R.string.unit_x_percent), elecInfo.getConsum()));
        // The distance goes through DecimalMath.multiplyToString with factor "1" and last argument
        // 1 before it is put into the km unit format.
        milesText.setText(String.format(getString(R.string.unit_x_km), DecimalMath.multiplyToString(String.valueOf(elecInfo.getDistance()), "1", 1)));

        setupPowerChart(elecInfo.getRemainData(), elecInfo.getEndChargeData());
        setupDistanceChart(elecInfo.getDistanceData());
    }

    /**
     * Switches between the data view and the empty view, and always hides the loading view. In the
     * empty case it fills the notice with the vehicle number and colors three pieces: the vehicle
     * number and the texts of two string resources. Each piece is located by its first occurrence,
     * using indexOf.
     */
    public final void showEmptyState(boolean show) {
        loadingLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyDataCard.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            String original = String.format(getString(R.string.battery_transfer_empty_data_notice), vehicleInfo.getVehicleNo());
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

    /**
     * Rebuilds the labels from scratch. Slot i is currentTime + i × 300,000 ms, so slot 12 is one
     * hour after the start. The int product peaks at 287 × 300,000 = 86,100,000, which fits in an
     * int, before it is added to the long.
     */
    public final void buildTimeLabels() {
        timeLabels = new ArrayList<>();

        // One label for each 5-minute slot of the day.
        for (int i = 0; i < 288; i++) {
            timeLabels.add(i, DateUtils.formatHourMinute(currentTime + i * 5 * 60 * 1000));
        }
    }

    // Index of the 5-minute slot since the start time.
    public final float toChartX(long time) {
        // Integer division truncates before the float conversion. A time 17 minutes after the
        // start gives 1,020,000 / 300,000 = 3, so all readings inside one slot share an x value.
        return new Long((time - currentTime) / (1000 * 60 * 5)).floatValue();
    }

    /**
     * Applies shared styling to either chart. remainData selects the marker's mode in BatteryView,
     * and maxY sets the top of the left axis, whose bottom is 0. Only the left axis is shown, and
     * the legend is hidden.
     */
    public final void configureChart(CombinedChart defaultChart, float maxY, boolean remainData) {
        defaultChart.setBackgroundColor(Color.WHITE);
        defaultChart.getDescription().setEnabled(false);

        defaultChart.setTouchEnabled(true);
        defaultChart.setAutoScaleMinMaxEnabled(true);
        defaultChart.setDrawGridBackground(false);

        // The marker receives the report and the start time, so elecInfo must be set before this
        // call.
        BatteryView mv = new BatteryView(getContext(), elecInfo, remainData, currentTime);
        mv.setOffset(new MPPointF(mv.getWidth() / 2f, mv.getHeight() / 2f));
        mv.setChartView(defaultChart);
        defaultChart.setMarker(mv);


        // enable dragging, disable scaling
        defaultChart.setDragEnabled(true);
        defaultChart.setScaleEnabled(false);

        defaultChart.setTouchEnabled(true);
        defaultChart.setPinchZoom(true);

        final XAxis xAxis = defaultChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(6);
        // The x axis spans 288 slots, one day at 5 minutes each, matching the size of timeLabels.
        xAxis.setAxisMaximum(288f);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Values snap down to a multiple of 288 / 6 = 48 slots. For example, 100 gives
                // (int)(100 / 48) = 2, times 48 = 96, which is the label eight hours after the
                // start. Values outside [0, 288) get an empty label, which keeps the index inside
                // timeLabels.
                if (value >= 0 && value < 288) {
                    int axisLen = (int) (xAxis.getAxisMaximum() / xAxis.getLabelCount());
                    int x = 0;
                    if (value != 0) {
                        x = (int) (value / axisLen) * axisLen;
                    }

                    return timeLabels.get(x);
                } else {
                    return "";
                }
            }
        });

        YAxis leftAxis = defaultChart.getAxisLeft();
        defaultChart.getAxisRight().setEnabled(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setLabelCount(5);
        leftAxis.setDrawTopYLabelEntry(true);
        leftAxis.setAxisMaximum(maxY);
        leftAxis.setAxisMinimum(0);

        defaultChart.getLegend().setEnabled(false);
    }

    /**
     * Turns slot-indexed entries into line data sets, one per run of consecutive slots, so gaps in
     * the data show as breaks rather than joined lines. The given list is changed in place, and
     * the sets hold subList views of it, so it must not be structurally changed afterwards.
     */
    public final LineData createLineData(List<Entry> list, boolean power) {
        // Drop entries whose value is 0.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getY() == 0) {
                list.remove(i);
            }
        }

        //对于当天无缺数据，动态加入一个起点。
        if (!list.isEmpty() && list.get(0).getX() != 0) {
            // After zero filtering, x values [3,4,5,9,10] become [0,3,4,5,9,10]. The inserted
            // point then forms a set of its own, because 0 and 3 are not adjacent.
            list.add(0, new Entry(0, 0f));
        }

        // Start a new data set wherever two neighbouring entries are not in adjacent slots.
        List<ILineDataSet> dataSets = new ArrayList<>();
        int startIndex = 0;
        for (int i = 0; i < list.size() - 1; i++) {
            // For [0,3,4,5,9,10] the breaks fall after 0 and after 5, giving the sets [0], [3,4,5]
            // and [9,10]. The final run is added after the loop.
            if (list.get(i).getX() != list.get(i + 1).getX() - 1) {
                dataSets.add(createLineDataSet(list.subList(startIndex, i + 1), power));
                startIndex = i + 1;
            }
        }

        // A list left empty by the filtering yields a LineData with no sets.
        if (list.size() > 0) {
            dataSets.add(createLineDataSet(list.subList(startIndex, list.size()), power));
        }

        return new LineData(dataSets);
    }

    /**
     * power set to true styles the remaining-charge line, and false styles the distance line. The
     * line and its highlight share one color, and the area below the line is filled.
     */
    public final LineDataSet createLineDataSet(List<Entry> values, boolean power) {
        LineDataSet set = new LineDataSet(values, "");

        set.setValueTextSize(9f);
        set.setDrawValues(false);
        set.setDrawIcons(false);
        set.setDrawCircles(false);
        set.setDrawFilled(true);
        set.setDrawCircleHole(false);
        set.setLineWidth(2f);
        if (power) {
            set.setColor(Color.parseColor("#00BF91"));
            set.setHighLightColor((Color.parseColor("#00BF91")));
        } else {
            set.setColor((Color.parseColor("#00CAE0")));
            set.setHighLightColor((Color.parseColor("#00CAE0")));
        }

        // Gradient drawables are used on API 18 and later. Older versions fall back to a solid
        // fill of the line color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Drawable drawable = ContextCompat.getDrawable(getAttachActivity(), power ? R.drawable.fade_green : R.drawable.fade_blue);
            set.setFillDrawable(drawable);
        } else {
            set.setFillColor((Color.parseColor(power ? "#00BF91" : "#00CAE0")));
        }

        return set;
    }

    /**
     * The recommended points are added first, so when both lists are present they take data set
     * index 0 and the end-of-charge points take index 1. A null or empty list adds no set.
     */
    public final ScatterData createScatterData(List<Entry> powerDataList, List<Entry> recommend) {
        ScatterData d = new ScatterData();

        if (recommend != null && recommend.size() != 0) {
            d.addDataSet(createScatterDataSet(recommend, "#FF4D63"));
        }

        if (powerDataList != null && powerDataList.size() != 0) {
            d.addDataSet(createScatterDataSet(powerDataList, "#FF9E58"));
        }

        return d;
    }

    /**
     * Draws circles with a white hole and shows the values. Each point and its highlight share the
     * given color.
     */
    public final ScatterDataSet createScatterDataSet(List<Entry> list, String color) {
        ScatterDataSet set = new ScatterDataSet(list, "");
        set.setScatterShapeSize(35f);
        set.setDrawIcons(false);
        set.setDrawValues(true);
        set.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
        set.setScatterShapeHoleColor(Color.WHITE);
        set.setScatterShapeHoleRadius(2f);
        set.setColor(Color.parseColor(color));
        set.setHighLightColor((Color.parseColor(color)));
        set.setValueTextSize(10f);
        return set;
    }

    /**
     * Puts the remaining-charge line and the end-of-charge scatter points into one CombinedData,
     * adding each part only when its list is non-empty. It then links selection between the two
     * charts; the listeners are attached even when the chart has no data.
     */
    public final void setupPowerChart(List<ElecInfoBean.RemainData> powerDataList, List<ElecInfoBean.EndChargeData> endChargeData) {
        CombinedData data = new CombinedData();
        if (powerDataList != null && powerDataList.size() != 0) {
            List<Entry> values = new ArrayList<>();
            for (int i = 0; i < powerDataList.size(); i++) {
                values.add(new Entry(toChartX(powerDataList.get(i).getTime()), (float) powerDataList.get(i).getRemain()));
            }
            data.setData(createLineData(values, true));
        }

        if (endChargeData != null && endChargeData.size() != 0) {
            List<Entry> finishValues = new ArrayList<>();
            List<Entry> recommendValues = new ArrayList<>();
            for (int i = 0; i < endChargeData.size(); i++) {
                // A zero recommendation adds no recommended point, while every end-of-charge entry
                // becomes a point, including zero values.
                if (endChargeData.get(i).getRecommend() != 0) {
                    recommendValues.add(new Entry(toChartX(endChargeData.get(i).getTime()), (float) endChargeData.get(i).getRecommend()));
                }
                finishValues.add(new Entry(toChartX(endChargeData.get(i).getTime()), (float) endChargeData.get(i).getEndCharge()));
            }

            data.setData(createScatterData(finishValues, recommendValues));
        }
        powerChart.setData(data);
        powerChart.invalidate();

        powerChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The copy keeps the x value, data set index and stack index, plus the data index,
                // which in a CombinedChart selects the sub-data inside the combined data. Any
                // exception raised while highlighting the other chart is caught and dropped, so
                // only the tapped chart keeps its highlight.
                Highlight highlights = new Highlight(e.getX(), h.getDataSetIndex(), h.getStackIndex());
                // Mirror the selection onto the distance chart.
                try {
                    highlights.setDataIndex(h.getDataIndex());
                    droveMilesChart.highlightValue(highlights);
                    droveMilesChart.invalidate();
                } catch (Exception e1) {
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });

        droveMilesChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Same mirroring in the other direction. The distance chart holds only line data,
                // so its data index is copied across unchanged.
                Highlight highlights = new Highlight(e.getX(), h.getDataSetIndex(), h.getStackIndex());
                // Mirror the selection onto the power chart.
                try {
                    highlights.setDataIndex(h.getDataIndex());
                    powerChart.highlightValue(highlights);
                    powerChart.invalidate();
                } catch (Exception e1) {
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    /**
     * Draws the distance line from the day's readings, with the same slot mapping and gap
     * splitting as the power line. A null or empty list returns early and leaves the chart without
     * new data.
     */
    public final void setupDistanceChart(List<ElecInfoBean.DistanceData> distanceDataList) {
        if ((distanceDataList == null || distanceDataList.size() == 0)) {
            return;
        }

        List<Entry> values = new ArrayList<>();
        for (int i = 0; i < distanceDataList.size(); i++) {
            values.add(new Entry(toChartX(distanceDataList.get(i).getTime()), (float) distanceDataList.get(i).getDistance()));
        }

        CombinedData data = new CombinedData();
        data.setData(createLineData(values, false));

        droveMilesChart.setData(data);
        droveMilesChart.invalidate();
    }

    /**
     * The bind-vehicle button in the empty notice closes the hosting activity. Clicks on any other
     * view are ignored.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == bindVehicleButton) {
            getAttachActivity().finish();
        }
    }
}
