/*
 * Shows the detail screen for one taxi stand: a map centred on the stand with its marker and a
 * heat map, three count fields, a trip line chart and a colour-coded notice. initView reads the
 * fragment arguments, binds the views and builds the map overlays. initData then fills the counts
 * from the passed stand and starts three requests. The demand/supply request re-schedules itself
 * every 30 seconds after each success, the trip request refreshes the counts, notice and chart,
 * and the heat map request redraws the overlay and limits the map bounds. The shared standBean is
 * updated by the demand callback and read later by the chart's prediction line and y-axis sizing,
 * while the map view's lifecycle is forwarded from the fragment callbacks.
 */
package app.taxistand.nearby;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.aop.SingleClick;
import app.base.BaseFragment;
import app.data.UserBean;
import app.data.UserSessionHelper;
import app.map.navigation.NavigationHelper;
import app.map.overlay.HeatMapLayer;
import app.map.overlay.StandMarkerManager;
import app.nearby.marker.NearbyMarkerView;
import app.util3.DateUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.taxistand.StandDemandSupplyApi;
import com.android.httplib.http.request.taxistand.StandHeatMapApi;
import com.android.httplib.http.request.taxistand.StandTripDataApi;
import com.android.httplib.http.response.commonbean.Point;
import com.android.httplib.http.response.taxistandbean.HubStandListBean;
import com.android.httplib.http.response.taxistandbean.StandDeamandSupplyBean;
import com.android.httplib.http.response.taxistandbean.StandHeatMapBean;
import com.android.httplib.http.response.taxistandbean.StandTripDataBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.radar.activity.NearByStandDetailActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import common.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 出租车蓄车点-详情
 */
public class NearByStandDetailFragment extends BaseFragment<NearByStandDetailActivity> {
    public ShapeLinearLayout      noticeLayout;
    public ShapeTextView          noticeTitle;
    public TextView               noticeContent;
    public TextView               emptyNumText;
    public TextView               outNumText;
    public TextView               passengerNumText;
    public LineChart              demandChart;
    public TextureMapView         mapView;
    public ShapeLinearLayout      closeLayout;
    public ShapeLinearLayout      naviLayout;
    /**
     * Supplies the driver mobile and vehicle number sent with the demand and heat map requests.
     */
    public UserBean               userInfo;
    public HubStandListBean standBean;
    /**
     * Only passed through to scheduleDemandRequest and into the EventBus message; nothing else in
     * this class reads it.
     */
    public int                    position;

    /**
     * Last heat map response; stays null until a request succeeds.
     */
    public StandHeatMapBean heatMapBean;
    /** 高德地图对象 */
    public AMap             aMap;
    /** 热力图封装 */
    public HeatMapLayer heatMapOverlay;
    /** 标记管理类 */
    public StandMarkerManager demandOverlay;

    /**
     * The argument keys must match the ones initView reads back, and the stand item goes in
     * through putSerializable.
     */
    public static NearByStandDetailFragment newInstance(int position, HubStandListBean item) {
        NearByStandDetailFragment fragment = new NearByStandDetailFragment();
        Bundle                    bundle   = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("HubStandListBean_item", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nearbystanddetail;
    }

    @Override
    public void initView() {
        // standBean must be read from the arguments before initMap runs, because initMap
        // dereferences it for the camera position and marker.
        userInfo = UserSessionHelper.getUser();
        standBean = (HubStandListBean) getSerializable("HubStandListBean_item");
        position = getInt("position", 0);
        noticeLayout = findViewById(R.id.ll_notice);
        noticeTitle = findViewById(R.id.tv_notice_title);
        noticeContent = findViewById(R.id.tv_notice_content);
        emptyNumText = findViewById(R.id.tv_empty_num);
        outNumText = findViewById(R.id.tv_out_num);
        passengerNumText = findViewById(R.id.tv_passenger_num);
        demandChart = findViewById(R.id.chart_demand);
        mapView = findViewById(R.id.mapView);
        // The map view is given the saved state before initMap asks it for its AMap and builds the
        // overlays on it.
        mapView.onCreate(savedInstanceState);
        closeLayout = findViewById(R.id.ll_close);
        naviLayout = findViewById(R.id.ll_navi);
        initMap();
        setOnClickListener(closeLayout, naviLayout);
    }

    public final void initMap() {
        aMap = mapView.getMap();
        // Both overlays draw on the same AMap, so clearing markers does not remove the heat map
        // and redrawing the heat map does not remove markers.
        heatMapOverlay = new HeatMapLayer(getContext(), aMap, savedInstanceState, "nearbystand_map");
        demandOverlay = new StandMarkerManager(getContext(), aMap);
        LatLng standLatLng = new LatLng(standBean.getStandLat(), standBean.getStandLng());
        // Zoom level 15 with a 1000 ms animation and no completion callback.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(standLatLng, 15), 1000, null);
        // The stand marker is added here and again after each heat map redraw, because
        // requestHeatMap clears the markers first.
        demandOverlay.addStandMarker(1, standBean);
    }

    /**
     * Builds a box centred on the stand that covers every point, then limits map movement to it.
     * The half-spans are degree differences, not metres. For example, with the stand at lat 30.000
     * and points at 30.003 and 29.999, the half-span is 0.003 + 0.001 = 0.004, so the limits are
     * 29.996 to 30.004.
     */
    public final void updateMapBounds(List<Point> points) {
        if(points==null){
            // With a null or empty list both spans start at 0, become 0.001, and are then raised
            // to the 0.002 floor below.
            points =new ArrayList<>();
        }
        double sLat = standBean.getStandLat();
        double sLng = standBean.getStandLng();
        double maxLat = sLat;
        double maxLng = sLng;
        double minLat = sLat;
        double minLng = sLng;
        for (Point point : points) {
            maxLat = Math.max(point.getLat(), maxLat);
            maxLng = Math.max(point.getLng(), maxLng);
            minLat = Math.min(point.getLat(), minLat);
            minLng = Math.min(point.getLng(), minLng);
        }
        // The larger distance on either side is used for both sides, so the box stays symmetric
        // around the stand; 0.001 adds margin beyond the farthest point.
        double latMeters = Math.max(maxLat - sLat, sLat - minLat) + 0.001;
        double lngMeters = Math.max(maxLng - sLng, sLng - minLng) + 0.001;
        latMeters = Math.max(latMeters, 0.002);
        lngMeters = Math.max(lngMeters, 0.002);
        LatLng southwest = new LatLng(sLat - latMeters, sLng - lngMeters);
        LatLng northeast = new LatLng(sLat + latMeters, sLng + lngMeters);
        LatLngBounds newBounds = new LatLngBounds(southwest, northeast);
        aMap.setMapStatusLimits(newBounds);
    }

    public final void updateTripChart(StandTripDataBean tripDataBean) {
        // timeLabels has to be rebuilt before setupChart, because setupChart and the axis
        // formatter read it.
        timeLabels = new ArrayList<>();
        List<StandTripDataBean.ListBean> histArray = tripDataBean.getHistArray() != null ? tripDataBean.getHistArray() : new ArrayList<StandTripDataBean.ListBean>();
        List<StandTripDataBean.ListBean> list = histArray;
        // Labels come from whichever array is longer, so the x axis covers both series. On a tie
        // the history array is used.
        if (tripDataBean.getLocalArray().size() > histArray.size()) {
            list = tripDataBean.getLocalArray();
        }
        for (StandTripDataBean.ListBean item : list) {
            timeLabels.add(DateUtils.formatHourMinute(item.getTime()));
        }
        // The y-axis range depends on both arrays and on the stand's current vehicle count.
        setupChart(maxTripCount(tripDataBean));
        demandChart.clear();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        //历史
        dataSets.add(createTripLineDataSet(histArray, Color.parseColor("#00BF91")));
        //当日
        dataSets.add(createTripLineDataSet(tripDataBean.getLocalArray(), Color.parseColor("#FF9E58")));
        //预测
        dataSets.add(createPredictionDataSet(histArray.size(), Color.parseColor("#0B9AE9")));
        // The three sets are history, today and prediction, and the prediction set has as many
        // points as the history.
        LineData lineData = new LineData(dataSets);
        demandChart.setData(lineData);
        demandChart.notifyDataSetChanged();
        demandChart.invalidate();
        demandChart.animateX(1000);
        Legend l = demandChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        // The sets have empty labels and the legend is turned off, so the colours are the only way
        // to tell the lines apart.
        l.setEnabled(false);
    }

    /**
     * Configures the chart before the data is set. Dragging is enabled but scaling is off. The x
     * axis shows 4 labels, or fewer when there are 1 to 3 times; with no times it keeps 4. The y
     * axis uses maxCount as its top when it is 4 or more, otherwise maxCount + 2. For example,
     * maxCount 2 gives an axis from 0 to 4 with 2 labels.
     */
    public final void setupChart(int maxCount) {
        demandChart.setBackgroundColor(Color.WHITE);
        demandChart.getDescription().setEnabled(false);
        demandChart.setTouchEnabled(true);
        demandChart.setDrawGridBackground(false);
        // 设置试图
        NearbyMarkerView mv = new NearbyMarkerView(getContext());
        // The offset is taken from the marker view's current width and height at the moment it is
        // created.
        mv.setOffset(new MPPointF(mv.getWidth() / 2f, mv.getHeight() / 2f));
        mv.setChartView(demandChart);
        demandChart.setMarker(mv);
        demandChart.setDragEnabled(true);
        demandChart.setScaleEnabled(false);
        demandChart.setPinchZoom(false);
        int xAxisLabelCount = 4;
        if (timeLabels.size() > 0 && timeLabels.size() < 4) {
            xAxisLabelCount = timeLabels.size();
        }
        // 配置X轴
        XAxis xAxis = demandChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(xAxisLabelCount);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The x value is truncated to an index, and any index outside the labels gives an
                // empty string. Points on the shorter series therefore still get blank labels.
                int index = (int) value;
                return index < timeLabels.size() && index >= 0 ? timeLabels.get(index) : "";
            }
        });
        // 配置左Y轴
        YAxis leftYAxis = demandChart.getAxisLeft();
        YAxis rightYAxis = demandChart.getAxisRight();
        rightYAxis.setEnabled(false);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.enableGridDashedLine(10f, 10f, 0f);
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setAxisMaximum(maxCount >= 4 ? maxCount : maxCount + 2f);
        leftYAxis.setLabelCount(maxCount);
    }

    @NonNull
    public final LineDataSet createPredictionDataSet(int dataSize, int color) {
        ArrayList<Entry> predictedValues = new ArrayList<>();
        for (int i = 0; i < dataSize; i++) {
            predictedValues.add(new Entry(i, (float) standBean.getCountVehicle()));
        }
        LineDataSet dataSet = new LineDataSet(predictedValues, "");
        dataSet.setDrawIcons(false);
        dataSet.setDrawValues(false);
        // Dashes are 10 long with gaps of 5, starting at phase 90.
        dataSet.enableDashedLine(10f, 5f, 90f);
        dataSet.setColor(color);
        dataSet.setCircleColor(color);
        dataSet.setLineWidth(2f);
        dataSet.setCircleRadius(2f);
        dataSet.setDrawCircleHole(false);
        dataSet.setValueTextSize(9f);
        dataSet.setFormLineWidth(1f);
        dataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0));
        dataSet.setFormSize(15f);
        return dataSet;
    }

    /**
     * Each trip count is plotted divided by 3.0 in float arithmetic, so a count of 7 is drawn at
     * about 2.33. This matches the integer division by 3 that maxTripCount uses for the axis.
     */
    public final LineDataSet createTripLineDataSet(List<StandTripDataBean.ListBean> values, int color) {
        ArrayList<Entry> chartValues = new ArrayList<>();
        int dataSize = values.size();
        float rate = 3.0f;
        for (int i = 0; i < dataSize; i++) {
            chartValues.add(new Entry(i, values.get(i).getCountTrip() / rate));
        }
        LineDataSet dataSet = new LineDataSet(chartValues, "");
        dataSet.setDrawIcons(false);
        dataSet.setLineWidth(2f);
        dataSet.setCircleRadius(2f);
        dataSet.setColor(color);
        dataSet.setCircleColor(color);
        dataSet.setDrawCircleHole(false);
        return dataSet;
    }

    /**
     * An empty or null title hides the notice and skips the colouring. ttcolor is a colour
     * resource id, resolved through ContextCompat and applied to the content text, the layout
     * stroke and the title fill.
     */
    public final void showNotice(String titles, String contstr, int ttcolor) {
        if (TextUtils.isEmpty(titles)) {
            noticeLayout.setVisibility(View.GONE);
            return;
        }
        noticeLayout.setVisibility(View.VISIBLE);
        noticeTitle.setText(titles);
        noticeContent.setText(contstr);
        noticeContent.setTextColor(ContextCompat.getColor(getContext(), ttcolor));
        noticeLayout.getShapeDrawableBuilder().setStrokeColor(ContextCompat.getColor(getContext(), ttcolor)).intoBackground();
        noticeTitle.getShapeDrawableBuilder().setSolidColor(ContextCompat.getColor(getContext(), ttcolor)).intoBackground();
    }

    /**
     * Holds the most recently posted demand reload; each new schedule replaces it.
     */
    public Runnable pendingRunnable;

    @Override
    public void initData() {
        // The initial counts come from the list item, and zero is shown as "--".
        emptyNumText.setText(formatCount(standBean.getCountVehicle()));
        outNumText.setText(formatCount(standBean.getCountTrip()));
        passengerNumText.setText(formatCount(standBean.getCountPassen()));
        // A delay of 0 makes the first demand request run at once instead of being posted.
        this.scheduleDemandRequest(position,0);
        this.requestTripData();
        this.requestHeatMap();
    }

    /**
     * Drives the demand refresh loop: request, then on success schedule again in 30000 ms, then
     * reloadDemand, then request again. A non-zero delay posts the runnable and also broadcasts it
     * with the position in a MessageEvent. The loop only continues from onSucceed, so a failed
     * request does not schedule the next one.
     */
    public final void scheduleDemandRequest(int currentPosition, long delayMillis) {
        if(delayMillis==0){
            requestDemandSupply(currentPosition);
        }else{
            pendingRunnable = () -> reloadDemand(currentPosition);
            postDelayed(pendingRunnable, delayMillis);
            EventBus.getDefault().post(new MessageEvent("NEAR_BY_STAND_HANDLER",pendingRunnable, currentPosition));
        }
    }

    /**
     * The target of the posted lambda; it runs the same request as an immediate schedule.
     */
    private void reloadDemand(int currentPosition) {
        this.requestDemandSupply(currentPosition);
    }

    /**
     * Overwrites all three counts with the trip response. The notice is shown only when the
     * history array has entries. Its text depends on which of three colour resources the stand's
     * tint matches; any other tint leaves the title empty, so showNotice hides the layout.
     */
    public final void updateTripStats(StandTripDataBean tripDataBean) {
        emptyNumText.setText(formatCount(tripDataBean.getCountVehicle()));
        passengerNumText.setText(formatCount(tripDataBean.getCountPassen()));
        outNumText.setText(formatCount(tripDataBean.getCountTrip()));
        if(tripDataBean.getHistArray()==null || tripDataBean.getHistArray().size()==0)return;
        String titles="", contstr="";
        int size = standBean.getColorTint();
        if (size == R.color.color_ff4d63) {
            titles = "推荐前往";
            contstr = "平均等待时间小于5分钟!";
        } else if (standBean.getColorTint() == R.color.color_F5A623) {
            titles = "推荐前往";
            contstr = "平均等待时间小于8分钟!";
        } else if (standBean.getColorTint() == R.color.color_0091ff) {
            titles = "不推荐前往";
            contstr = "平均等待时间大于8分钟!";
        }
        showNotice(titles, contstr, standBean.getColorTint());

    }

    /**
     * Sends the stand coordinates both as the request position and as the stand position, together
     * with the driver identity.
     */
    public final void requestDemandSupply(int currentPosition) {
        EasyHttp.get(this)
                .api(new StandDemandSupplyApi()
                        .setREQ_LAT(standBean.getStandLat())
                        .setREQ_LNG(standBean.getStandLng())
                        .setLat(standBean.getStandLat())
                        .setLng(standBean.getStandLng())
                        .setStandId(standBean.getStandId())
                        .setDriverMobile(userInfo.getMobile())
                        .setVehicleNo(userInfo.getVehicleNo()))
                .request(new HttpCallback<HttpData<StandDeamandSupplyBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<StandDeamandSupplyBean> result) {
                        StandDeamandSupplyBean data = result.getData();
                        // The fresh counts are written back into standBean so that later charts
                        // and axis sizing use them. The trip count is left unchanged.
                        standBean.setCountVehicle(data.getCountVehicle());
                        standBean.setCountPassen(data.getCountPassen());
                        emptyNumText.setText(formatCount(data.getCountVehicle()));
                        passengerNumText.setText(formatCount(data.getCountPassen()));
                        // 30 * 1000 = 30000 ms until the next refresh.
                        scheduleDemandRequest(currentPosition, 30 * 1000);
                    }
                });
    }

    public final void requestTripData() {
        EasyHttp.get(this)
                .api(new StandTripDataApi()
                        .setStandId(standBean.getStandId()))
                .request(new HttpCallback<HttpData<StandTripDataBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<StandTripDataBean> result) {
                        StandTripDataBean tripDataBean = result.getData();
                        // Stats and the notice are updated before the chart, and the chart build
                        // reads standBean's current vehicle count.
                        updateTripStats(tripDataBean);
                        updateTripChart(tripDataBean);
                    }
                });
    }

    /**
     * Null until the first trip response; set by updateTripChart and read by setupChart and the
     * axis formatter.
     */
    public List<String> timeLabels;
    /**
     * Takes the largest trip count in either array, divides it by 3 as an integer, raises the
     * result to the stand's vehicle count, and caps it at 4. For example, a maximum of 10 gives 3;
     * with 5 vehicles that becomes 5, which is capped to 4. Because of the cap, setupChart gets at
     * most 4 from here.
     */
    public final int maxTripCount(StandTripDataBean tripDataBean) {
        int maximum = 0;
        for (StandTripDataBean.ListBean item : tripDataBean.getHistArray() != null ? tripDataBean.getHistArray() : new ArrayList<StandTripDataBean.ListBean>()) {
            maximum = Math.max(maximum, item.getCountTrip());
        }
        for (StandTripDataBean.ListBean item : tripDataBean.getLocalArray()) {
            maximum = Math.max(maximum, item.getCountTrip());
        }
        int rate = 3;
        int effectiveMax = maximum / rate;
        if (standBean != null) {
            effectiveMax = Math.max(effectiveMax, standBean.getCountVehicle());
        }
        if (effectiveMax > 4) {
            effectiveMax = 4;
        }

        return effectiveMax;
    }

    /**
     * Uses only the last entry of the heat map list. A null, empty or missing response leaves the
     * map unchanged.
     */
    public final void requestHeatMap() {
        EasyHttp.get(this)
                .api(new StandHeatMapApi()
                        .setLat(standBean.getStandLat())
                        .setLng(standBean.getStandLng())
                        .setStandId(standBean.getStandId())
                        .setDriverMobile(userInfo.getMobile())
                        .setVehicleNo(userInfo.getVehicleNo()))
                .request(new HttpCallback<HttpData<StandHeatMapBean>>(this) {

                    @Override
                    public void onSucceed(HttpData<StandHeatMapBean> result) {
                        heatMapBean = result.getData();
                        if (heatMapBean == null || heatMapBean.getHeatmapList() == null || heatMapBean.getHeatmapList().size() == 0) {
                            return;
                        }
                        int counts = heatMapBean.getHeatmapList().size();
                        // Markers are cleared and the stand marker is re-added after the heat map
                        // is drawn, so exactly one stand marker stays.
                        demandOverlay.clearStandMarkers(); // 清除之前的标记
                        heatMapOverlay.drawHeatMap(heatMapBean.getHeatmapList().get(counts - 1).getDataList()); // 绘制新的热力图
                        demandOverlay.addStandMarker(1, standBean);
                        // The map limits are fitted to the same points that were just drawn.
                        updateMapBounds(heatMapBean.getHeatmapList().get(counts - 1).getDataList());
                    }
                });
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        // Close ends the screen. Navi starts navigation to the stand's coordinates.
        if (v == closeLayout) {
            finish();
        } else if (v == naviLayout) {
            NavigationHelper navigationHelper = new NavigationHelper();
            navigationHelper.navigate(getContext(), standBean.getStandLat(), standBean.getStandLng(), true);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before delegating to super so that initView and the overlay setup can read it
        // from the field.
        this.savedInstanceState = savedInstanceState;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public Bundle savedInstanceState;

    /**
     * The fragment callbacks below forward onDestroy, onPause, onResume and onSaveInstanceState to
     * the TextureMapView, which needs them to manage its rendering and state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Zero shows as "--"; any other value, negative included, is printed as a plain decimal
     * number.
     */
    public final String formatCount(int number) {
        return number == 0 ? "--" : String.valueOf(number);
    }
}
