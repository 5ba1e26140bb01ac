/*
 * Centered popup that compares the driver's income with city figures and plots fourteen days of
 * average fares as a line chart. onCreate binds the views and then calls updateTexts. updateTexts
 * fills the texts from fareBean and calls setupChart, which first runs fillChartData to rebuild
 * dailyList and compute avgDailyFare. Only after that does updateTexts compare avgDailyFare with
 * the city average, because avgDailyFare stays 0 until fillChartData has run. dailyList is shared
 * by the marker view and the x-axis label formatter.
 */
package com.android.pairtaxi.driver.ui.home.xpop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.aop.SingleClick;
import app.util2.TimeUtils;
import app.income.bean.IncomeBean;
import app.income.marker.IncomeMarkerView;
import com.hjq.base.action.ClickAction;

import com.android.httplib.http.response.commonbean.DailyFareBean;
import com.android.pairtaxi.driver.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.hjq.shape.view.ShapeTextView;
import com.lxj.xpopup.core.CenterPopupView;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IncomesXpopup extends CenterPopupView
        implements ClickAction {

    public TextView todayText;
    public TextView avgDailyIncomeText;
    public TextView lastWeekText;
    public TextView avgIncomeCityText;
    public TextView avgOrderCityText;
    public TextView highIncomeAvgIncomeText;
    public TextView highIncomeAvgOrderText;
    public LinearLayout evaluationLayout;
    public TextView evaluationText;
    public LineChart lineChart;
    public ShapeTextView okButton;
    public DailyFareBean fareBean;
    public int avgDailyFare;
    public List<IncomeBean> dailyList = new ArrayList<>();

    public IncomesXpopup(@NonNull Context context, DailyFareBean bean) {
        super(context);
        fareBean = bean;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.xpop_incomes;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        todayText = findViewById(R.id.tv_today);
        avgDailyIncomeText = findViewById(R.id.tv_aveDailyIncome);
        lastWeekText = findViewById(R.id.tv_lastweek);
        avgIncomeCityText = findViewById(R.id.tv_aveIncome_city);
        avgOrderCityText = findViewById(R.id.tv_aveOrder_city);
        highIncomeAvgIncomeText = findViewById(R.id.tv_highIncome_aveIncome);
        highIncomeAvgOrderText = findViewById(R.id.tv_highIncome_aveOrder);
        evaluationLayout = findViewById(R.id.ll_evaluation);
        evaluationText = findViewById(R.id.tv_evaluation);
        lineChart = findViewById(R.id.lineChart_OperatingConditions);
        okButton = findViewById(R.id.tv_ok);
        updateTexts();
    }

    public final void updateTexts() {
        // Short weekday name in Chinese, used both after today's date and, at 181, with its first
        // character dropped by substring(1), so that name must not be empty.
        String todayWeekDay = new DateTime().dayOfWeek().getAsShortText(Locale.CHINESE);
        todayText.setText(TimeUtils.formatNow("yyyy-MM-dd") + " " + todayWeekDay);
        avgDailyIncomeText.setText("平均日收入：" + fareBean.getTaxiAvgFare() + "元");
        lastWeekText.setText("上周" + todayWeekDay.substring(1) + "经营情况");
        avgIncomeCityText.setText(fareBean.getTaxiAvgFare() + "元");
        avgOrderCityText.setText(fareBean.getTaxiAvgTrip() + "单");
        highIncomeAvgIncomeText.setText(fareBean.getTaxiTopFare() + "元");
        highIncomeAvgOrderText.setText(fareBean.getTaxiTopTrip() + "单");
        // chart
        setupChart();
        // The evaluation row appears only when the driver's own fourteen-day average is below the
        // city average fare.
        if (avgDailyFare < fareBean.getTaxiAvgFare()) {
            evaluationLayout.setVisibility(VISIBLE);
            evaluationText.setText(buildEvaluationText());
        } else {
            evaluationLayout.setVisibility(GONE);
        }
        // The OK listener is attached here rather than in onCreate; onClick dismisses the popup
        // only for this button.
        okButton.setOnClickListener(this);
    }

    public final void setupChart() {
        fillChartData();
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.offsetLeftAndRight(0);
        lineChart.setExtraOffsets(5f, 0f, 5f, 0f);
        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(true);
        lineChart.setDrawGridBackground(false);
        // The marker gets the dailyList that fillChartData has just filled at 198, so it sees all
        // fourteen entries.
        IncomeMarkerView mv = new IncomeMarkerView(getContext(), dailyList);
        mv.setChartView(lineChart);
        lineChart.setMarker(mv);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(true);

        lineChart.getLegend().setEnabled(false);
        XAxis xAxis = lineChart.getXAxis();
        //将X轴显示在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0F);
        xAxis.setGranularity(1F);
        xAxis.setLabelCount(28);
        xAxis.setDrawGridLines(false);
        xAxis.enableGridDashedLine(10F, 10F, 0F);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The axis value is cast straight to an index into dailyList. With the axis
                // minimum at 0 and granularity 1, labels fall on x positions 0 to 13, each showing
                // that entry's day of month.
                return String.valueOf(dailyList.get((int) value).getDayofMonth());
            }
        });

        AxisBase yAxis = lineChart.getAxisLeft();
        AxisBase angle = lineChart.getAxisRight();
        angle.setEnabled(false);
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Leaves the zero label blank so the bottom of the y axis shows no number.
                if (value == 0) return "";
                return String.valueOf((int) value);
            }
        });
        yAxis.enableGridDashedLine(10F, 10F, 0F);
    }

    public final void fillChartData() {
        // Cleared first so that repeated calls rebuild exactly fourteen entries instead of
        // appending more.
        dailyList.clear();

        List<Entry> solidData = new ArrayList<>();
        List<Entry> dashData = new ArrayList<>();
        // Needs at least fourteen entries in getDailyFareList: an empty list throws at get(0) and
        // a shorter one throws inside the loop. Labels are computed as the start date plus i days,
        // so entry i is treated as the i-th consecutive day after the first entry's statDate.
        DateTime start = new DateTime(fareBean.getDailyFareList().get(0).getStatDate());
        int fareSum = 0;
        for (int i = 0; i < 14; i++) {
            IncomeBean bean = new IncomeBean();
            bean.setDayofMonth(start.plusDays(i).getDayOfMonth());
            bean.setDayofWeek(start.plusDays(i).dayOfWeek()
                    .getAsShortText(Locale.CHINESE));
            bean.setAveIncome(fareBean.getDailyFareList().get(i).getAvgFare());
            dailyList.add(bean);
            fareSum += fareBean.getDailyFareList().get(i).getAvgFare();

            // all fourteen days go into the dashed line, the first eight also into the solid one
            dashData.add(new Entry(i, fareBean.getDailyFareList().get(i).getAvgFare()));
            if (i <= 7) {
                solidData.add(new Entry(i, fareBean.getDailyFareList().get(i).getAvgFare()));
            }
        }
        // Integer division truncates, for example a sum of 1403 gives 100.
        avgDailyFare = fareSum / 14;
        // Removes any earlier data so that setData below replaces the chart contents instead of
        // stacking on them.
        lineChart.clear();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        LineDataSet lineDataSet;
        for (int i = 0; i < 2; i++) {
            if (i == 0) {
                lineDataSet = new LineDataSet(solidData, "solidLineData");
                // A dash length of 10 with a gap of 0 draws an unbroken line. This is dataset
                // index 0, which highlightValue at 294 refers to.
                lineDataSet.enableDashedLine(10f, 0f, 0f);
            } else {
                lineDataSet = new LineDataSet(dashData, "dashedLineData");
                // Dashes of 10 with gaps of 5. Because the solid set covers x 0 to 7 along the
                // same values, the dashes are only visible from x 8 to 13.
                lineDataSet.enableDashedLine(10f, 5f, 0f);
            }
            lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            lineDataSet.setDrawValues(false);
            lineDataSet.setDrawCircles(false);
            lineDataSet.setDrawIcons(false);
            lineDataSet.setColor(Color.parseColor("#0091ff"));
            lineDataSet.setLineWidth(2f);
            lineDataSet.setDrawCircleHole(false);
            lineDataSet.setFormLineWidth(1f);
            lineDataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            lineDataSet.setFormSize(15f);
            lineDataSet.setHighlightLineWidth(2f);
            lineDataSet.enableDashedHighlightLine(10f, 0f, 0f);
            lineDataSet.setHighLightColor(Color.parseColor("#ff4d63"));
            lineDataSet.setDrawHorizontalHighlightIndicator(false);
            dataSets.add(lineDataSet);
        }
        LineData data = new LineData(dataSets);
        lineChart.setData(data);
        // At most seven x units are visible at once; the rest of the fourteen days is reached by
        // dragging, which is enabled in setupChart.
        lineChart.setVisibleXRangeMaximum(7f);
        // Highlights x = 7 in dataset 0, the last point of the solid line, so the marker opens on
        // that day.
        lineChart.highlightValue(7f, 0);
    }

    public final SpannableString buildEvaluationText() {
        // Starts from the text the layout already puts in evaluationText, not from new text.
        // setSpan colors characters 2 to 9, since the end index 10 is exclusive, so that text must
        // be at least ten characters long or setSpan throws IndexOutOfBoundsException.
        SpannableString spannableString = new SpannableString(evaluationText.getText().toString());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                ContextCompat.getColor(getContext(), R.color.color_0091ff));
        spannableString.setSpan(colorSpan, 2, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == okButton) {
            dismiss();
        }
    }
}
