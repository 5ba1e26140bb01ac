/*
 * Shows the detail of one past hub trip. The header figures come from the list item passed in the
 * fragment arguments, and two charts are filled once the detail request for that trip returns. The
 * demand chart has one bar per time slot from the sum-on array, and the slot matching the trip's
 * start time is drawn as its own highlighted set. The wait chart appears only when boards are
 * present: it draws each board's positive wait samples as line segments, plus one scatter point
 * for the trip itself. The shared fields (detailBean, currentIndex and the two label lists) are
 * filled in onSucceed before the draw methods and axis formatters read them, so that call order
 * must be kept.
 */
package app.britelio.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.BaseFragment;
import app.britelio.marker.BriteLioDetailMarker;
import app.britelio.marker.BriteLioMarker;
import app.util.TimeUtils;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.britelio.BriteLioHistoryDetailApi;
import com.android.httplib.http.response.hubwaitbean.BriteLioHistoryDetailBean;
import com.android.httplib.http.response.hubwaitbean.BriteLioHistoryListBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.hub.activity.BriteLioDetailActivity;
import com.github.mikephil.charting.charts.CombinedChart;

import java.util.ArrayList;
import java.util.List;

public class BriteLioDetailFragment extends BaseFragment<BriteLioDetailActivity> {
    /**
     * Set from the fragment arguments in initView and used for the header texts, the request
     * parameters and the slot match in findCurrentSumOnIndex.
     */
    private BriteLioHistoryListBean historyItem;
    private int position;
    private LinearLayout waitLayout;
    private TextView waitTimeText;
    private TextView saveDescText;
    private TextView saveTimeText;
    private TextView startTripTimeText;
    private CombinedChart demandChart;
    private ConstraintLayout waitContainer;
    private CombinedChart waitChart;
    private TextView representText;
    /**
     * Holds the latest detail response; the markers and every chart builder read it, so it must be
     * set before any of them run.
     */
    private BriteLioHistoryDetailBean detailBean;
    /**
     * The x-axis formatters index these lists by entry x, so they must hold one label per slot
     * before the charts draw.
     */
    private List<String> sumOnTimeLabels;
    private List<String> boardTimeLabels;
    /**
     * Index of the sum-on slot matching the trip start; it stays 0 unless findCurrentSumOnIndex
     * finds a match.
     */
    private int currentIndex;

    /**
     * The argument keys here must match the ones read back in initView, so that the position and
     * item are restored from the Bundle.
     */
    public static BriteLioDetailFragment newInstance(int position, BriteLioHistoryListBean item) {
        BriteLioDetailFragment instance = new BriteLioDetailFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putSerializable("BriteLioHistoryListBean_item", item);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hubwaitdetail;
    }

    @Override
    public void initView() {
        historyItem = (BriteLioHistoryListBean) getSerializable("BriteLioHistoryListBean_item");
        position = getInt("position");

        waitLayout = findViewById(R.id.ll_wait);
        waitTimeText = findViewById(R.id.tv_waitTime);
        saveDescText = findViewById(R.id.tv_saveDesc);
        saveTimeText = findViewById(R.id.tv_saveTime);
        startTripTimeText = findViewById(R.id.tv_startTripTime);
        demandChart = findViewById(R.id.chart_demand);
        waitContainer = findViewById(R.id.cl_wait);
        waitChart = findViewById(R.id.chart_wait);
        representText = findViewById(R.id.tv_represent);

        // The wait chart stays hidden until the detail response shows that there is board data to
        // draw.
        waitContainer.setVisibility(View.GONE);

        waitTimeText.setText(String.format(getString(R.string.britelio_header_min), historyItem.getTimeWait()));
        saveTimeText.setText(String.format(getString(R.string.britelio_header_min),historyItem.getTimeSave()));
        // When no time was saved, both the saved-time caption and its value are hidden instead of
        // showing zero minutes.
        if (historyItem.getTimeSave()==0){
            saveDescText.setVisibility(View.GONE);
            saveTimeText.setVisibility(View.GONE);
        }
        startTripTimeText.setText(TimeUtils.formatTripTime(historyItem.getTimeOn()));
        representText.setText(historyItem.getBoardName());
    }

    @Override
    public void initData() {
        // The request is keyed by the trip's hub id and its start time, both taken from the list
        // item.
        EasyHttp.get(this)
                .api(new BriteLioHistoryDetailApi()
                        .setHubTripId(historyItem.getHubTripId())
                        .setTimeOn(historyItem.getTimeOn()))
                .request(new HttpCallback<HttpData<BriteLioHistoryDetailBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<BriteLioHistoryDetailBean> data) {
                        BriteLioHistoryDetailBean httpData = data.getData();
                        detailBean = httpData;
                        // Order matters here: currentIndex must be found before the bar data is
                        // split, and the labels must exist before drawSumOnChart reads their count
                        // in the axis setup.
                        findCurrentSumOnIndex();
                        loadSumOnTimeLabels();
                        drawSumOnChart(buildSumOnBarData(detailBean.getSumOnArray()));
                        // A null or empty board list leaves the wait chart hidden; otherwise
                        // labels are built first because drawWaitChart reads their size.
                        if (detailBean.getHubBoardArray()==null||detailBean.getHubBoardArray().size()==0){
                            waitContainer.setVisibility(View.GONE);
                        }else {
                            waitContainer.setVisibility(View.VISIBLE);
                            loadBoardTimeLabels();
                            // computeStartOffset measures the offset from the first sample the
                            // server sent, matching the x positions of the wait entries.
                            drawWaitChart(buildWaitLineData(detailBean.getHubBoardArray()),
                                    buildYourTripPoint(computeStartOffset(),(int)detailBean.getTimeWait(),50));
                        }
                    }


                });
    }


    /**
     * Styles the demand chart and sets its data. The bars sit at integer x positions that index
     * sumOnTimeLabels.
     */
    public void drawSumOnChart(BarData sumOnData) {

        if (sumOnData != null)
            sumOnData.setValueTextColor(Color.BLACK);


        demandChart.setHighlightFullBarEnabled(false);
        demandChart.setBackgroundColor(Color.WHITE);
        demandChart.getDescription().setEnabled(false);
        demandChart.setDrawGridBackground(false);
        demandChart.setEnabled(false);
        demandChart.setTouchEnabled(true);
        demandChart.setScaleEnabled(false);
        // Only bar data is set on this chart, so of this order only the BAR entry takes effect.
        demandChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.SCATTER
        });

        // The marker gets the whole detail bean so its popup can show more than the bar value.
        MarkerView mv = new BriteLioDetailMarker(getContext(), detailBean);
        mv.setChartView(demandChart);
        demandChart.setMarker(mv);

        Legend l = demandChart.getLegend();
        l.setWordWrapEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setEnabled(false);

        YAxis rightAxis = demandChart.getAxisRight();
        rightAxis.setLabelCount(5, false);
        rightAxis.setSpaceTop(15f);
        rightAxis.setDrawGridLines(true);
        rightAxis.setAxisMinimum(0f);

        YAxis leftAxis = demandChart.getAxisLeft();
        leftAxis.setLabelCount(5, false);
        leftAxis.setSpaceTop(15f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisMinimum(0f);

        XAxis xAxis = demandChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(0);
        xAxis.setGranularity(1f);
        // Shows one label per slot up to 12; an empty list also asks for 12. For example 7 slots
        // give 7 labels and 20 slots give 12.
        xAxis.setLabelCount(sumOnTimeLabels.size()<=0||sumOnTimeLabels.size()>=12?12:sumOnTimeLabels.size());
        xAxis.setLabelRotationAngle(-60f);
        xAxis.setDrawGridLines(false);
        // The cast truncates the axis value to a label index, so 3.0 shows label 3, and values
        // outside the list show an empty string.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int d = (int) value;
                if (d < sumOnTimeLabels.size() && d >= 0) {
                    return sumOnTimeLabels.get(d);
                }
                return "";
            }
        });


        // Padding by half a slot on each side keeps the first and last 0.9-wide bars fully inside
        // the chart; the -0.5 minimum replaces the 0 set above.
        xAxis.setAxisMaximum(sumOnData.getXMax() + 0.5f);
        xAxis.setAxisMinimum(-0.5f);


        CombinedData data = new CombinedData();
        data.setData(sumOnData);

        demandChart.setData(data);
        demandChart.animateXY(1000, 1000);
    }

    /**
     * Draws the board lines and the trip's scatter point in one combined chart, so both share the
     * same x scale of sample indices.
     */
    public void drawWaitChart(LineData lineData,ScatterData scatterData){
        waitChart.setTouchEnabled(true);

        waitChart.setScaleEnabled(false);

        waitChart.getDescription().setEnabled(false);
        waitChart.setBackgroundColor(Color.WHITE);
        waitChart.setDrawGridBackground(false);
        waitChart.setDrawBarShadow(false);

        waitChart.setHighlightFullBarEnabled(false);

        MarkerView mv = new BriteLioMarker(getContext(),detailBean);
        mv.setChartView(waitChart);
        waitChart.setMarker(mv);

        waitChart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.LINE,CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.SCATTER
        });

        Legend l = waitChart.getLegend();
        l.setWordWrapEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setEnabled(false);
        YAxis rightAxis = waitChart.getAxisRight();
        rightAxis.setDrawGridLines(true);
        rightAxis.setAxisMinimum(0f);
        YAxis leftAxis = waitChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisMinimum(0f);
        XAxis xAxis = waitChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisMinimum(0);
        xAxis.setGranularity(1f);
        xAxis.setLabelRotationAngle(-60f);
        // Uses the same rule as the demand chart: up to 12 labels, and 12 when the list is empty.
        xAxis.setLabelCount(boardTimeLabels.size()<=0||boardTimeLabels.size()>=12?12:boardTimeLabels.size());
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int index=(int) value;
                return index<boardTimeLabels.size()&&index>=0?boardTimeLabels.get(index):"";
            }
        });
        CombinedData data = new CombinedData();
        data.setData(lineData);
        data.setData(scatterData);


        // getXMax covers both the lines and the scatter point, so a trip point beyond the last
        // sample still fits. For example, a last sample at x=20 and a trip point at 22.5 give a
        // maximum of 23.
        xAxis.setAxisMaximum(data.getXMax() + 0.5f);



        waitChart.setData(data);

        waitChart.invalidate();
    }

    // Offset of the trip start from the first wait sample, in five-minute slots.
    public float computeStartOffset() {
        // Any exception, such as an empty board or sample list, falls back to an offset of 0.
        // Example: a trip start 15 minutes after the first sample gives 900000 / 300000 = 3.0.
        try {
            long briteLioTimeOn = detailBean.getTimeOn();
            long aWaitHubFirstTime = detailBean.getHubBoardArray().get(0).getTimeWaitArray().get(0).getTime();
            return (briteLioTimeOn - aWaitHubFirstTime) / 300000f;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Returns every slot except currentIndex, so the current slot's bar is drawn only once, in the
     * your-trip colour.
     */
    private ArrayList<BarEntry> buildHistoryPoints(List<BriteLioHistoryDetailBean.SumOnArray> sumOnArray,int currentIndex){
        ArrayList<BarEntry> data=new ArrayList<>();
        for (int index = 0; index < sumOnArray.size(); index++) {
            if (index!=currentIndex){
                BarEntry v = new BarEntry(index, sumOnArray.get(index).getSumOn());
                data.add(v);
            }
        }
        return data;
    }

    /**
     * Builds two bar sets over the same x positions: history bars for every other slot and one
     * your-trip bar at currentIndex.
     */
    private BarData buildSumOnBarData(List<BriteLioHistoryDetailBean.SumOnArray> sumOnArray) {
        List<IBarDataSet> barDatas=new ArrayList<>();
        barDatas.add(buildBarDataSet(buildHistoryPoints(sumOnArray,currentIndex),getString(R.string.britelio_chart_illustrations_history),Color.rgb(143, 225, 231)));
        barDatas.add(buildBarDataSet(buildYourTripPoints(sumOnArray,currentIndex),getString(R.string.britelio_chart_illustrations_yourtrip),Color.rgb(255, 188, 0)));

        BarData data = new BarData(barDatas);
        // With bars at consecutive integers, a width of 0.9 leaves a gap of 0.1 between
        // neighbouring bars.
        data.setBarWidth(0.9f);
        return data;
    }

    /**
     * Wraps the entries in a bar set with the given legend label and fill colour.
     */
    private BarDataSet buildBarDataSet(ArrayList<BarEntry> values,String group,int color) {

        BarDataSet set = new BarDataSet(values, group);
        set.setColor(color);
        set.setDrawIcons(false);
        set.setBarShadowColor(Color.rgb(203, 203, 203));
        return set;
    }


    // One line per board, split into separate segments wherever the slots are not consecutive.
    private LineData buildWaitLineData(List<BriteLioHistoryDetailBean.HubBoardArray> hubBoardArray) {

        // Boards alternate colours by position: boards 0, 1 and 2 are teal, orange and teal. Every
        // segment of one board shares that board's colour and label.
        List<ILineDataSet> dataSets = new ArrayList<>();
        int i = 0;
        for (BriteLioHistoryDetailBean.HubBoardArray boardArray : hubBoardArray) {

            int color = Color.rgb(143, 225, 231);
            if (i % 2 != 0) {
                color = Color.rgb(255, 158, 88);
            }
            i++;

            // Entries are indexed by sample position with zero waits left out, so gaps in x mark
            // where the board had no wait.
            ArrayList<Entry> values = buildWaitEntries(boardArray);
            String label = boardArray.getBoardName();
            // start marks the first entry of the segment being collected; a segment is emitted
            // whenever the x sequence breaks.
            int start = 0;
            for (int j = 0; j < values.size() - 1; j++) {
                // A new segment starts wherever the next getX() is not one more than the current one.
                // Values 0,1,2,5,6 give the segments [0..2] and [5,6].
                if (values.get(j).getX() != values.get(j + 1).getX() - 1) {
                    dataSets.add(buildLineDataSet(values.subList(start, j + 1), label,color));
                    start = j + 1;
                }
            }
            // Adds the last or only segment. A board with no positive waits still adds one empty
            // set here.
            dataSets.add(buildLineDataSet(values.subList(start, values.size()), label,color));
        }
        return new LineData(dataSets);
    }

    /**
     * Lines are drawn as horizontal bezier curves with circles turned off, so only the line colour
     * shows.
     */
    private LineDataSet buildLineDataSet(List<Entry> values, String label,int color) {
        LineDataSet set1= new LineDataSet(values, label);
        set1.setLineWidth( 2.5f);
        set1.setCircleRadius(3.5f);
        set1.setDrawCircles(false);
        set1.setCircleColors(buildLineColors(values,color));
        set1.setColor(color);
        set1.setHighLightColor(color);
        set1.setDrawIcons(false);
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        return set1;
    }

    /**
     * Builds one circle colour per entry. If the entry list is empty it adds the default colour,
     * so the list is never empty.
     */
    @NonNull
    private List<Integer> buildLineColors(List<Entry> values,int defaultColor) {
        List<Integer> colors = new ArrayList<>();
        for (Entry s : values) {
            // There is one colour per entry. Entries whose getY() is zero or less get the your-trip
            // colour.
            if (s.getY() <= 0) {
                colors.add(Color.rgb(255, 188, 0));
            } else {
                colors.add(defaultColor);
            }
        }

        if (colors.size()==0){
            colors.add(defaultColor);
        }

        return colors;
    }

    /**
     * With no element at currentIndex the set is empty. Otherwise it holds only that slot's single
     * point.
     */
    public ArrayList<BarEntry> buildYourTripPoints(List<BriteLioHistoryDetailBean.SumOnArray> sumOnArray, int currentIndex) {
        ArrayList<BarEntry> data=new ArrayList<>();
        if (currentIndex >= 0 && currentIndex < sumOnArray.size()) {
            BarEntry v = new BarEntry(currentIndex, sumOnArray.get(currentIndex).getSumOn());
            data.add(v);
        }
        return data;
    }

    /**
     * Builds the single your-trip point at x = time and y = d. The third value is stored as the
     * entry's data object, not as a coordinate.
     */
    private ScatterData buildYourTripPoint(float time, float d, float acc){
        ScatterData sc=new ScatterData();
        ArrayList<Entry> values= new ArrayList<>();
        Entry v=new Entry(time,d,acc);
        values.add(v);
        ScatterDataSet dataSet=new ScatterDataSet(values,getString(R.string.britelio_chart_illustrations_yourtrip));
        dataSet.setColor(Color.rgb(255, 188, 0));
        dataSet.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
        dataSet.setScatterShapeHoleRadius(0);
        dataSet.setScatterShapeSize(25);
        dataSet.setDrawIcons(false);
        dataSet.setValueTextSize(10f);
        sc.addDataSet(dataSet);
        return sc;
    }
    /**
     * The loop index, not the sample's timestamp, becomes x, which keeps these x values aligned
     * with boardTimeLabels built from the longest board. For example, waits 3, 4, 0, 5 give
     * entries at x 0, 1 and 3.
     */
    private ArrayList<Entry> buildWaitEntries(BriteLioHistoryDetailBean.HubBoardArray boardArray) {
        ArrayList<Entry> values = new ArrayList<>();
        List<BriteLioHistoryDetailBean.HubBoardArray.TimeWaitArray> timeWaitArray = boardArray.getTimeWaitArray();
        int size = timeWaitArray.size();
        for (int i = 0; i < size; i++) {
            BriteLioHistoryDetailBean.HubBoardArray.TimeWaitArray waitArray = timeWaitArray.get(i);
            if (waitArray.getTimeWait() > 0) {
                Entry v = new Entry(i, (float) waitArray.getTimeWait());
                values.add(v);
            }
        }
        return values;
    }

    /**
     * Builds one label per sum-on slot in the same order as the bars, so bar x equals label index.
     */
    public void loadSumOnTimeLabels(){
        sumOnTimeLabels=new ArrayList<>();
        for (BriteLioHistoryDetailBean.SumOnArray sumOnArray:detailBean.getSumOnArray()) {
            sumOnTimeLabels.add(TimeUtils.formatTimeLabel(sumOnArray.getTime()));
        }
    }

    // Labels come from the board with the most wait samples.
    public void loadBoardTimeLabels(){
        boardTimeLabels=new ArrayList<>();
        List<BriteLioHistoryDetailBean.HubBoardArray> hubBoardArrayList = detailBean.getHubBoardArray();
        List<BriteLioHistoryDetailBean.HubBoardArray.TimeWaitArray> timeWaitArrays=new ArrayList<>();
        for (BriteLioHistoryDetailBean.HubBoardArray boardArray:hubBoardArrayList) {
            List<BriteLioHistoryDetailBean.HubBoardArray.TimeWaitArray> timeWaits=boardArray.getTimeWaitArray();
            // The strict comparison keeps the earlier board on a tie; if every board's list is
            // empty, no labels are added.
            if (timeWaits.size()>timeWaitArrays.size()){
                timeWaitArrays=timeWaits;
            }
        }
        for (BriteLioHistoryDetailBean.HubBoardArray.TimeWaitArray timeWaitArray:timeWaitArrays) {
            boardTimeLabels.add(TimeUtils.formatTimeLabel(timeWaitArray.getTime()));
        }
    }

    public void findCurrentSumOnIndex(){
        // Slots are matched by their formatted keys rather than raw timestamps, so a trip start
        // inside a slot can match that slot's time.
        String historyItemTimeOn=TimeUtils.formatSlotKey(historyItem.getTimeOn());
        List<BriteLioHistoryDetailBean.SumOnArray> sumOnArray=detailBean.getSumOnArray();
        for (int index = 0; index < sumOnArray.size(); index++) {
            String detailItemTime=TimeUtils.formatSlotKey(sumOnArray.get(index).getTime());
            // The first matching slot wins; later slots with the same key are not checked.
            if (detailItemTime.equals(historyItemTimeOn)){
                currentIndex=index;
                break;
            }
        }
    }

    /**
     * Removes samples with zero or negative wait from each board's list in place, skipping null
     * boards and null lists.
     */
    public void removeZeroWaitEntries(List<BriteLioHistoryDetailBean.HubBoardArray> hubBoardArray) {
        if(hubBoardArray==null||hubBoardArray.size()==0)return;

        for (BriteLioHistoryDetailBean.HubBoardArray boardArray:hubBoardArray) {
            if (boardArray==null)continue;
            List<BriteLioHistoryDetailBean.HubBoardArray.TimeWaitArray> timeWaitArray=boardArray.getTimeWaitArray();
            if (timeWaitArray==null)continue;
            for (int i = 0; i <timeWaitArray.size() ; i++) {
                if (timeWaitArray.get(i).getTimeWait()<=0){
                    // Stepping i back re-checks the element shifted into this position, so
                    // consecutive zeros are all removed. For example, 0, 0, 5 leaves only 5.
                    timeWaitArray.remove(i);
                    i--;
                }
            }

        }
    }

}
