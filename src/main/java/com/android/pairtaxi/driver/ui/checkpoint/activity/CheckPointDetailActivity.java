/*
 * Shows one checkpoint task on an AMap map. The task passed in the intent extras fills a sliding
 * drawer with its name, status, time window and place, its polygon is drawn as an area overlay,
 * and a driving route is planned from the last known position to the task point. initView must run
 * before initData, because initData reads taskBean and areaOverlay, which initView and initMap
 * set. The route search answers asynchronously through onDriveRouteSearched, which replaces any
 * earlier route. Confirming the done button sends a finish request with the current position,
 * posts an event with the list position and closes the screen.
 */
package com.android.pairtaxi.driver.ui.checkpoint.activity;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.map.overlay.HeatMapLayer;
import app.map.overlay.StandMarkerManager;
import app.map.route.RouteOverlay;
import app.util3.DateUtils;

import common.event.MessageEvent;
import app.map.LocationInfo;
import app.aop.SingleClick;
import app.base.BaseActivity;
import app.map.CurrentLocation;
import app.map.navigation.NavigationHelper;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.lxj.xpopup.XPopup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.dispatchspots.FinishTaskApi;
import com.android.httplib.http.response.dispatchspotsbean.TaskListBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.widget.MultiSlidingDrawer;
import com.hjq.shape.view.ShapeTextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CheckPointDetailActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {

    public MapView mapView;
    public AMap aMap;
    public HeatMapLayer areaOverlay;
    public StandMarkerManager locationOverlay;
    public LinearLayout bottomLayout;
    public ShapeTextView doneButton, navigationButton;
    public ImageButton refreshTraceButton;
    public ImageButton locationButton;
    public MultiSlidingDrawer drawer;
    public TextView descriptionView, statusView, timeView, addressView;
    public LinearLayout handleLayout;
    /**
     * The task read from the "itemBean" extra. initData reads it without a null check, so the
     * extra must be present.
     */
    public TaskListBean taskBean;
    /**
     * From the "itemPosition" extra, with 0 when the extra is absent. It is sent back unchanged in
     * the FINISH_TASK_FROM_DETAIL event.
     */
    public int itemPosition;
    public LatLonPoint startPoint;
    public LatLonPoint endPoint;
    public RouteOverlay drivingRouteOverlay;//行车规划路线图层
    public DriveRouteResult routeResult;
    /**
     * The bundle kept from onCreate, handed to mapView.onCreate and to the area overlay.
     */
    public Bundle savedState;
    /**
     * True until the first location update has moved the camera; later updates leave the camera
     * where the user put it.
     */
    public boolean firstFix = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_checkpointdetail;
    }

    @Override
    public void initView() {
        mapView = findViewById(R.id.mapView);
        // MapView needs the activity lifecycle forwarded to it. onCreate is called here, and
        // onResume, onPause, onSaveInstanceState and onDestroy are forwarded in the overrides
        // below.
        mapView.onCreate(savedState);
        bottomLayout = findViewById(R.id.ll_bottom);
        doneButton = findViewById(R.id.tv_done);
        navigationButton = findViewById(R.id.tv_navigation);
        refreshTraceButton = findViewById(R.id.refreshTraceLineBtn);
        locationButton = findViewById(R.id.action_location);
        drawer = findViewById(R.id.drawer);
        descriptionView = findViewById(R.id.tv_description);
        statusView = findViewById(R.id.tv_status);
        timeView = findViewById(R.id.tv_time);
        addressView = findViewById(R.id.tv_address);
        handleLayout = findViewById(R.id.handle);
        taskBean = (TaskListBean) getSerializable("itemBean");
        itemPosition = getInt("itemPosition", 0);
        // initMap calls mapView.getMap, so it must come after mapView is found and created above.
        initMap();
        setOnClickListener(doneButton, navigationButton, refreshTraceButton, locationButton,
                handleLayout);
    }

    @Override
    public void initData() {
        if (!drawer.isOpened()) {
            drawer.open();
        }
        // 已完成、已过期状态不显示底部功能栏
        switch (taskBean.getStatus()) {
            case "COMPLETED":
                statusView.setText(getString(R.string.check_tab_complete));
                break;
            case "EXPIRED":
                statusView.setText(getString(R.string.check_tab_expired));
                statusView.setTextColor(ContextCompat.getColor(CheckPointDetailActivity.this, R.color.color_999999));
                break;
            case "NO_COMPLETED":
                bottomLayout.setVisibility(View.VISIBLE);
                break;
        }
        descriptionView.setText(taskBean.getTaskName());
        // The format string is filled with the begin time formatted to the minute and the end time
        // as month, day and time.
        timeView.setText(String.format(getContext().getString(R.string.britelio_header_till),
                DateUtils.formatMinute(taskBean.getTaskBeginTime()),
                DateUtils.formatMonthDayTime(taskBean.getTaskEndTime())));
        addressView.setText(taskBean.getTaskPlace());

        // The route search is started before the polygon is parsed, and its result arrives later
        // in onDriveRouteSearched.
        planRoute();
        // 画任务区域多边形
        String[] aArray = taskBean.getTaskPlacePolygon().split(";");
        // Each ";"-separated pair becomes a two-element list, in the order stored. For example
        // "120.1,30.2;120.3,30.4" gives [[120.1, 30.2], [120.3, 30.4]]. Only the first two fields
        // of a pair are read; a pair with fewer fields throws ArrayIndexOutOfBoundsException, and
        // a non-numeric field throws NumberFormatException.
        List<List<Double>> areaArray = new ArrayList<>();
        for (String item : aArray) {    // 切割坐标
            String[] pointArrray = item.split(",");
            areaArray.add(List.of(Double.parseDouble(pointArrray[0]),
                    Double.parseDouble(pointArrray[1])));
        }
        areaOverlay.drawPolygon(areaArray, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is stored after super.onCreate returns; initView passes it on to the map.
        savedState = savedInstanceState;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Only driving routes are requested, so the bus, ride and walk callbacks are left empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // 1000 为查询成功
        if (errorCode == 1000) {
            // A null result, null paths or an empty path list all lead to the same "no result"
            // toast.
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // Kept so the overlay below can read the start and target positions the search
                    // actually used.
                    this.routeResult = result;
                    final DrivePath drivePath = this.routeResult.getPaths()
                            .get(0);
                    if (drivePath == null) {
                        return;
                    }
                    // Removing the previous overlay keeps a refresh from stacking a second route
                    // on top of the first.
                    if (drivingRouteOverlay != null) {   // 清理地图上的行车路线
                        drivingRouteOverlay.removeFromMap();
                    }
                    // The route is drawn from the first path only, between the start and target
                    // positions of the result.
                    drivingRouteOverlay = new RouteOverlay(
                            getContext(), aMap, drivePath,
                            this.routeResult.getStartPos(),
                            this.routeResult.getTargetPos(), null);
                    // Only the route line is shown; node and traffic-light icons are hidden.
                    drivingRouteOverlay.setNodeIconVisibility(false);
                    drivingRouteOverlay.setTrafficLightsVisibility(false);
                    drivingRouteOverlay.addToMap();
                } else {
                    toast(R.string.route_search_no_result);
                }
            } else {
                toast(R.string.route_search_no_result);
            }
        } else {
            // Any code other than 1000 is shown with the route search error text.
            toast(getString(R.string.route_search_error, errorCode));
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    private void onLocationChanged(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Only the first fix centres the map, at zoom 15 over 1000 ms, so later updates do not
        // pull the camera away.
        if (firstFix) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15), 1000, null);
            firstFix = false;
        }
    }

    private void finishCurrentTask() {
        finishTask(taskBean.getTaskDetailId());
    }

    public final void finishTask(String taskDetailId) {
        // The latest position is read from the static CurrentLocation and sent with the request.
        LocationInfo location = CurrentLocation.location;
        // The callback is bound to this activity. Only onSucceed is overridden, so a failed
        // request is handled by HttpCallback's own behaviour and the page stays open.
        EasyHttp.get(this)
                .api(new FinishTaskApi()
                        .setTaskDetailId(taskDetailId)
                        .setREQ_LAT(location.getLatitude())
                        .setREQ_LNG(location.getLongitude()))
                .request(new HttpCallback<HttpData<String>>(CheckPointDetailActivity.this) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        // On success the user is told, the event carries itemPosition back, and
                        // the screen closes.
                        toast(getString(R.string.check_task_complete));
                        // 发送Event
                        EventBus.getDefault().post(new MessageEvent("FINISH_TASK_FROM_DETAIL", itemPosition));
                        // 关闭页面
                        finish();
                    }
                });
    }

    public final void initMap() {
        aMap = mapView.getMap();
        // The area overlay receives the saved state and the "checkpointdetail_map" key along with
        // the map.
        areaOverlay = new HeatMapLayer(getContext(), aMap, savedState, "checkpointdetail_map");
        locationOverlay = new StandMarkerManager(getContext(), aMap);
        // Each my-location change reaches onLocationChanged, which only acts on the first one.
        aMap.addOnMyLocationChangeListener(location -> onLocationChanged(location));
    }

    // 画从现在位置到任务地点的路线
    public final void planRoute() {
        // The start point is the static last known location, not the live map fix. When taskBean
        // is null, no search is made.
        LocationInfo location = CurrentLocation.location;
        if (taskBean != null) {
            startPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
            endPoint = new LatLonPoint(taskBean.getTaskPlaceLat(), taskBean.getTaskPlaceLng());
            RouteSearch routeSearch = new RouteSearch(getContext());
            routeSearch.setRouteSearchListener(this);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
            // This is a query with mode 0 and null pass-through points and avoid areas, plus an
            // empty avoid-road string.
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    fromAndTo, 0, null, null, "");
            // The search runs asynchronously, and the listener set above receives the result in
            // onDriveRouteSearched. Every call starts a new search, and each result replaces the
            // drawn route.
            routeSearch.calculateDriveRouteAsyn(query);
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Each button is matched by reference against the views found in initView.
        if (v == doneButton) {
            ((new XPopup.Builder(this.getContext()))
                    .dismissOnTouchOutside(true)
                    .asConfirm(getResources().getString(R.string.common_tips),
                            getResources().getString(R.string.check_xpop_content),
                            getResources().getString(R.string.common_cancel),
                            getResources().getString(R.string.common_confirm),
                            () -> {
                                // 完成截点任务
                                finishCurrentTask();
                            },
                            null, false, R.layout.xpop_confirm_base_new))
                    .show();
        } else if (v == navigationButton) {
            // 跳转到导航
            NavigationHelper nav = new NavigationHelper();
            // Navigation targets the task place coordinates, not the start point of the planned
            // route.
            nav.navigate(getContext(),
                    taskBean.getTaskPlaceLat(),
                    taskBean.getTaskPlaceLng(),
                    true);
        } else if (v == refreshTraceButton) {
            // 重画任务到截点的路线
            planRoute();
        } else if (v == locationButton) {
            // 镜头移到当前位置
            LocationInfo location = CurrentLocation.location;
            // This uses the same zoom 15 and 1000 ms animation as the first location fix.
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15), 1000, null);
        } else if (v == handleLayout) {
            // Tapping the handle opens or closes the drawer that initData opened at start.
            drawer.toggle();
        }
    }
}
