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

import b.i.c.a.c.f_2;
import b.i.c.a.d.e_2;
import b.i.c.a.d.h_2;
import b.i.c.a.d.i;
import b.i.c.a.d.j;
import b.i.c.a.e.b_2;
import b.i.c.a.e.c_2;
import b.i.c.a.e.l;
import b.i.c.a.e.n;
import b.i.c.a.e.o;
import b.i.c.a.e.p;
import b.i.c.a.e.x;
import b.i.c.a.e.y;
import b.i.c.a.f.g_2;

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
    private BriteLioHistoryDetailBean detailBean;
    private List<String> sumOnTimeLabels;
    private List<String> boardTimeLabels;
    private int currentIndex;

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
        // These keys must match the ones written in newInstance.
        historyItem = (BriteLioHistoryListBean) getSerializable("BriteLioHistoryListBean_item");
        position = getInt("position",0);

        waitLayout = findViewById(R.id.ll_wait);
        waitTimeText = findViewById(R.id.tv_waitTime);
        saveDescText = findViewById(R.id.tv_saveDesc);
        saveTimeText = findViewById(R.id.tv_saveTime);
        startTripTimeText = findViewById(R.id.tv_startTripTime);
        demandChart = findViewById(R.id.chart_demand);
        waitContainer = findViewById(R.id.cl_wait);
        waitChart = findViewById(R.id.chart_wait);
        representText = findViewById(R.id.tv_represent);

        // The wait section stays hidden until a detail response arrives with at least one board.
        waitContainer.setVisibility(View.GONE);

        waitTimeText.setText(String.format(getString(R.string.britelio_header_min), historyItem.getTimeWait()));
        saveTimeText.setText(String.format(getString(R.string.britelio_header_min),historyItem.getTimeSave()));
        // A saving of zero hides both the saving caption and its value.
        if (historyItem.getTimeSave()==0){
            saveDescText.setVisibility(View.GONE);
            saveTimeText.setVisibility(View.GONE);
        }
        startTripTimeText.setText(TimeUtils.formatTripTime(historyItem.getTimeOn()));
        representText.setText(historyItem.getBoardName());
    }

    @Override
    public void requestData() {
        b.j.d.h_2.d(this)
                .e(new BriteLioHistoryDetailApi()
                        .setHubTripId(historyItem.getHubTripId())
                        .setTimeOn(historyItem.getTimeOn()))
                .u(new b.j.d.p.a_2<HttpData<BriteLioHistoryDetailBean>>(this) {

                    @Override
                    public void q(HttpData<BriteLioHistoryDetailBean> data) {
                        BriteLioHistoryDetailBean httpData = data.getData();
                        detailBean = httpData;
                        // currentIndex must be set before the bar data is built, because it
                        // decides which slot goes to the history set and which to the your-trip
                        // set.
                        findCurrentSumOnIndex();
                        // The labels must exist before drawSumOnChart, whose label count and
                        // formatter read sumOnTimeLabels.
                        loadSumOnTimeLabels();
                        drawSumOnChart(buildSumOnBarData(detailBean.getSumOnArray()));
                        if (detailBean.getHubBoardArray()==null||detailBean.getHubBoardArray().size()==0){
                            waitContainer.setVisibility(View.GONE);
                        }else {
                            waitContainer.setVisibility(View.VISIBLE);
                            removeZeroWaitEntries(detailBean.getHubBoardArray());
                            loadBoardTimeLabels();
                            // computeStartOffset runs here, after removeZeroWaitEntries, so the
                            // offset is measured from the first sample with a positive wait, not
                            // from the first sample the server sent.
                            drawWaitChart(buildWaitLineData(detailBean.getHubBoardArray()),
                                    buildYourTripPoint(computeStartOffset(),(int)detailBean.getTimeWait(),50));
                        }
                    }


                });
    }


    public void drawSumOnChart(b.i.c.a.e.a_2 sumOnData) {

        if (sumOnData != null)
            sumOnData.w(Color.BLACK);


        demandChart.setHighlightFullBarEnabled(false);
        demandChart.setBackgroundColor(Color.WHITE);
        demandChart.getDescription().g(false);
        demandChart.setDrawGridBackground(false);
        demandChart.setEnabled(false);
        demandChart.setTouchEnabled(true);
        demandChart.setScaleEnabled(false);
        demandChart.setDrawOrder(new CombinedChart.a_2[]{
                CombinedChart.a_2.LINE, CombinedChart.a_2.BAR, CombinedChart.a_2.BUBBLE, CombinedChart.a_2.CANDLE, CombinedChart.a_2.SCATTER
        });

        // The marker is built from detailBean, so the response must be stored before this method
        // runs.
        h_2 mv = new BriteLioDetailMarker(getContext(), detailBean);
        mv.setChartView(demandChart);
        demandChart.setMarker(mv);

        e_2 l = demandChart.getLegend();
        l.L(true);
        l.K(e_2.f_2.BOTTOM);
        l.I(e_2.d_2.CENTER);
        l.J(e_2.e_3.HORIZONTAL);
        l.F(false);
        l.g(false);

        j rightAxis = demandChart.getAxisRight();
        rightAxis.L(5, false);
        rightAxis.g0(15f);
        rightAxis.I(true);
        rightAxis.G(0f);

        j leftAxis = demandChart.getAxisLeft();
        leftAxis.L(5, false);
        leftAxis.g0(15f);
        leftAxis.I(true);
        leftAxis.G(0f);

        i xAxis = demandChart.getXAxis();
        xAxis.T(i.a_2.BOTTOM);
        xAxis.G(0);
        xAxis.J(1f);
        // With zero labels or 12 or more the count is 12. From 1 to 11 it equals the label count,
        // so 7 labels give 7.
        xAxis.K(sumOnTimeLabels.size()<=0||sumOnTimeLabels.size()>=12?12:sumOnTimeLabels.size());
        xAxis.S(-60f);
        xAxis.I(false);
        xAxis.O(new g_2() {
            @Override
            public String d(float value) {
                // The cast truncates, so 2.7 reads label 2. Values outside the label list show no
                // text.
                int d = (int) value;
                if (d < sumOnTimeLabels.size() && d >= 0) {
                    return sumOnTimeLabels.get(d);
                }
                return "";
            }
        });


        xAxis.F(sumOnData.n() + 0.5f);
        xAxis.G(-0.5f);


        l data = new l();
        data.G(sumOnData);

        demandChart.setData(data);
        demandChart.h(1000, 1000);
    }

    public void drawWaitChart(o lineData,x scatterData){
        waitChart.setTouchEnabled(true);

        waitChart.setScaleEnabled(false);

        waitChart.getDescription().g(false);
        waitChart.setBackgroundColor(Color.WHITE);
        waitChart.setDrawGridBackground(false);
        waitChart.setDrawBarShadow(false);

        waitChart.setHighlightFullBarEnabled(false);

        h_2 mv = new BriteLioMarker(getContext(),detailBean);
        mv.setChartView(waitChart);
        waitChart.setMarker(mv);

        waitChart.setDrawOrder(new CombinedChart.a_2[]{
                CombinedChart.a_2.LINE,CombinedChart.a_2.BAR, CombinedChart.a_2.BUBBLE, CombinedChart.a_2.CANDLE, CombinedChart.a_2.SCATTER
        });

        e_2 l = waitChart.getLegend();
        l.L(true);
        l.K(e_2.f_2.BOTTOM);
        l.I(e_2.d_2.CENTER);
        l.J(e_2.e_3.HORIZONTAL);
        l.F(false);
        l.g(false);
        j rightAxis = waitChart.getAxisRight();
        rightAxis.I(true);
        rightAxis.G(0f);
        j leftAxis = waitChart.getAxisLeft();
        leftAxis.I(true);
        leftAxis.G(0f);
        i xAxis = waitChart.getXAxis();
        xAxis.T(i.a_2.BOTTOM);
        xAxis.I(false);
        xAxis.G(0);
        xAxis.J(1f);
        xAxis.S(-60f);
        // With zero labels or 12 or more the count is 12. From 1 to 11 it equals the label count,
        // so 7 labels give 7.
        xAxis.K(boardTimeLabels.size()<=0||boardTimeLabels.size()>=12?12:boardTimeLabels.size());
        xAxis.O(new g_2() {
            @Override
            public String d(float value) {
                // The cast truncates, so 2.7 reads label 2. Values outside the label list show no
                // text.
                int index=(int) value;
                return index<boardTimeLabels.size()&&index>=0?boardTimeLabels.get(index):"";
            }
        });
        l data = new l();
        data.H(lineData);
        data.I(scatterData);


        xAxis.F(data.n() + 0.5f);



        waitChart.setData(data);

        waitChart.invalidate();
    }

    // Offset of the trip start from the first wait sample, in five-minute slots.
    public float computeStartOffset() {
        // Any exception returns 0, including null or empty board and sample lists, so the trip
        // point then sits at the first slot.
        try {
            long briteLioTimeOn = detailBean.getTimeOn();
            long aWaitHubFirstTime = detailBean.getHubBoardArray().get(0).getTimeWaitArray().get(0).getTime();
            // 300000 ms is five minutes. For example, a trip 17 minutes after the first sample
            // gives 1,020,000 / 300000 = 3.4 slots.
            return (briteLioTimeOn - aWaitHubFirstTime) / 300000f;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * This skips currentIndex, so each slot appears in exactly one of the two bar sets, with its
     * list position as x.
     */
    private ArrayList<c_2> buildHistoryPoints(List<BriteLioHistoryDetailBean.SumOnArray> sumOnArray,int currentIndex){
        ArrayList<c_2> data=new ArrayList<>();
        for (int index = 0; index < sumOnArray.size(); index++) {
            if (index!=currentIndex){
                c_2 v = new c_2(index, sumOnArray.get(index).getSumOn());
                data.add(v);
            }
        }
        return data;
    }

    private b.i.c.a.e.a_2 buildSumOnBarData(List<BriteLioHistoryDetailBean.SumOnArray> sumOnArray) {
        List<b.i.c.a.h.b.a_2> barDatas=new ArrayList<>();
        // rgb(255, 188, 0) marks the user's trip here, in the scatter point and in the line
        // colours. Change all of them together.
        barDatas.add(buildBarDataSet(buildHistoryPoints(sumOnArray,currentIndex),getString(R.string.britelio_chart_illustrations_history),Color.rgb(143, 225, 231)));
        barDatas.add(buildBarDataSet(buildYourTripPoints(sumOnArray,currentIndex),getString(R.string.britelio_chart_illustrations_yourtrip),Color.rgb(255, 188, 0)));

        b.i.c.a.e.a_2 data = new b.i.c.a.e.a_2(barDatas);
        data.z(0.9f);
        return data;
    }

    private b_2 buildBarDataSet(ArrayList<c_2> values,String group,int color) {

        b_2 set = new b_2(values, group);
        set.K0(color);
        set.x0(false);
        set.b1(Color.rgb(203, 203, 203));
        return set;
    }


    // One line per board, split into separate segments wherever the slots are not consecutive.
    private o buildWaitLineData(List<BriteLioHistoryDetailBean.HubBoardArray> hubBoardArray) {

        List<b.i.c.a.h.b.e_2> dataSets = new ArrayList<>();
        int i = 0;
        for (BriteLioHistoryDetailBean.HubBoardArray boardArray : hubBoardArray) {

            int color = Color.rgb(143, 225, 231);
            // Boards alternate colours by position: 0, 2 and 4 use the first colour, 1 and 3 the
            // second.
            if (i % 2 != 0) {
                color = Color.rgb(255, 158, 88);
            }
            i++;

            ArrayList<n> values = buildWaitEntries(boardArray);
            String label = boardArray.getBoardName();
            int start = 0;
            for (int j = 0; j < values.size() - 1; j++) {
                // A new segment starts wherever the next f() is not one more than the current one.
                // Values 0,1,2,5,6 give the segments [0..2] and [5,6].
                if (values.get(j).f() != values.get(j + 1).f() - 1) {
                    dataSets.add(buildLineDataSet(values.subList(start, j + 1), label,color));
                    start = j + 1;
                }
            }
            // The tail segment is always added, so a board with no entries still yields one empty
            // data set. The segments are subList views of values.
            dataSets.add(buildLineDataSet(values.subList(start, values.size()), label,color));
        }
        return new o(dataSets);
    }

    private p buildLineDataSet(List<n> values, String label,int color) {
        p set1= new p(values, label);
        set1.e1( 2.5f);
        set1.j1(3.5f);
        set1.l1(false);
        set1.i1(buildLineColors(values,color));
        set1.K0(color);
        set1.X0(color);
        set1.x0(false);
        set1.m1(p.a_2.HORIZONTAL_BEZIER);
        return set1;
    }

    @NonNull
    private List<Integer> buildLineColors(List<n> values,int defaultColor) {
        List<Integer> colors = new ArrayList<>();
        for (n s : values) {
            // There is one colour per entry. Entries whose c() is zero or less get the your-trip
            // colour.
            if (s.c() <= 0) {
                colors.add(Color.rgb(255, 188, 0));
            } else {
                colors.add(defaultColor);
            }
        }

        // The list always holds at least one colour, even when there are no entries.
        if (colors.size()==0){
            colors.add(defaultColor);
        }

        return colors;
    }

    /**
     * sumOnArray must hold an element at currentIndex. This set holds only that slot's single
     * point.
     */
    public ArrayList<c_2> buildYourTripPoints(List<BriteLioHistoryDetailBean.SumOnArray> sumOnArray, int currentIndex) {
        ArrayList<c_2> data=new ArrayList<>();
        c_2 v = new c_2(currentIndex, sumOnArray.get(currentIndex).getSumOn());
        data.add(v);
        return data;
    }

    private x buildYourTripPoint(float time, float d, float acc){
        x sc=new x();
        ArrayList<n> values= new ArrayList<>();
        n v=new n(time,d,acc);
        values.add(v);
        y dataSet=new y(values,getString(R.string.britelio_chart_illustrations_yourtrip));
        dataSet.K0(Color.rgb(255, 188, 0));
        dataSet.c1(f_2.CIRCLE);
        dataSet.e1(0);
        dataSet.f1(25);
        dataSet.x0(false);
        dataSet.b0(10f);
        sc.a(dataSet);
        return sc;
    }
    private ArrayList<n> buildWaitEntries(BriteLioHistoryDetailBean.HubBoardArray boardArray) {
        ArrayList<n> values = new ArrayList<>();
        List<BriteLioHistoryDetailBean.HubBoardArray.TimeWaitArray> timeWaitArray = boardArray.getTimeWaitArray();
        int size = timeWaitArray.size();
        for (int i = 0; i < size; i++) {
            BriteLioHistoryDetailBean.HubBoardArray.TimeWaitArray waitArray = timeWaitArray.get(i);
            if (waitArray.getTimeWait() > 0) {
                // x is the sample's position in the board's list, and only positive waits become
                // entries.
                n v = new n(i, (float) waitArray.getTimeWait());
                values.add(v);
            }
        }
        return values;
    }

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
            if (timeWaits.size()>timeWaitArrays.size()){
                timeWaitArrays=timeWaits;
            }
        }
        for (BriteLioHistoryDetailBean.HubBoardArray.TimeWaitArray timeWaitArray:timeWaitArrays) {
            boardTimeLabels.add(TimeUtils.formatTimeLabel(timeWaitArray.getTime()));
        }
    }

    /**
     * The slots are matched by comparing formatted key strings, and the first match wins. With no
     * match, currentIndex keeps its earlier value, which is 0 on the first load.
     */
    public void findCurrentSumOnIndex(){
        String historyItemTimeOn=TimeUtils.formatSlotKey(historyItem.getTimeOn());
        List<BriteLioHistoryDetailBean.SumOnArray> sumOnArray=detailBean.getSumOnArray();
        for (int index = 0; index < sumOnArray.size(); index++) {
            String detailItemTime=TimeUtils.formatSlotKey(sumOnArray.get(index).getTime());
            if (detailItemTime.equals(historyItemTimeOn)){
                currentIndex=index;
                break;
            }
        }
    }

    /**
     * This trims the response lists in place, so every later reader sees only positive waits. Null
     * boards and null sample lists are skipped.
     */
    public void removeZeroWaitEntries(List<BriteLioHistoryDetailBean.HubBoardArray> hubBoardArray) {
        if(hubBoardArray==null||hubBoardArray.size()==0)return;

        for (BriteLioHistoryDetailBean.HubBoardArray boardArray:hubBoardArray) {
            if (boardArray==null)continue;
            List<BriteLioHistoryDetailBean.HubBoardArray.TimeWaitArray> timeWaitArray=boardArray.getTimeWaitArray();
            if (timeWaitArray==null)continue;
            for (int i = 0; i <timeWaitArray.size() ; i++) {
                if (timeWaitArray.get(i).getTimeWait()<=0){
                    // Stepping back one re-checks the element that shifted into this index. For
                    // waits 0,0,5 both zeros go and 5 stays.
                    timeWaitArray.remove(i);
                    i--;
                }
            }

        }
    }

}
