/*
 * Shows one transport hub on an embedded map for a driver, with a heat map, a driving route from
 * the current location, taxi stand markers and a sliding drawer listing the hub's boards. initView
 * binds the views and calls initMap, then initData reads the hub from the arguments, plans the
 * route, starts hub detail polling and loads the heat map. Each successful detail request fills
 * the drawer, loads the stand markers and schedules the next request 60 seconds later. State is
 * shared through fields: hubBean comes from the arguments, boardBean holds the latest detail
 * response, and endPoint is written by planDriveRoute before the delayed camera move reads it.
 */
package app.hotspot.detail;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.aop.SingleClick;
import app.base.BaseFragment;
import app.data.UserBean;
import app.data.UserSessionHelper;
import app.map.CurrentLocation;
import app.map.navigation.NavigationHelper;
import app.map.overlay.HeatMapLayer;
import app.map.overlay.StandMarkerManager;
import app.map.route.RouteOverlay;
import app.hotspot.adapter.HotspotOldAdapter;
import app.hub.sort.HubStandSorter;
import app.hotspot.util.HubStatusHelper;
import app.driver.core.common.util.stats.StatisticsReporter;
import common.event.MessageEvent;
import app.map.LocationInfo;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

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
import com.android.httplib.http.request.common.HubHeatMapApi;
import com.android.httplib.http.request.taxistand.HubStandListApi;
import com.android.httplib.http.request.transport.TransportHubDetailApi;
import com.android.httplib.http.response.commonbean.HubHeatMapBean;
import com.android.httplib.http.response.commonbean.PoiTransportHubBean;
import com.android.httplib.http.response.taxistandbean.HubStandListBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.hotspot.activity.HotspotDetailActivity;
import com.android.pairtaxi.driver.ui.orderheat.activity.OrderHeatActivity;
import com.android.pairtaxi.driver.widget.MultiSlidingDrawer;
import com.hjq.shape.view.ShapeTextView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Description:地图展示页
 */
@Deprecated
public class HotspotDetailFragmentOld extends BaseFragment<HotspotDetailActivity> implements RouteSearch.OnRouteSearchListener {

    /**
     * The host must forward lifecycle calls to this MapView: onCreate in initView, and onResume,
     * onPause, onSaveInstanceState and onDestroy in the matching overrides below.
     */
    public MapView mapView;
    public AMap aMap;
    public ImageButton heatMapButton;
    public ImageButton locationButton;
    public ShapeTextView checkTextView;
    public ImageButton refreshTraceButton;
    public ImageButton navButton;
    public LinearLayout handleLayout;
    public MultiSlidingDrawer drawer;
    public RecyclerView recyclerView;
    public HotspotOldAdapter boardAdapter;


    /**
     * Kept from onCreateView so that initView and initMap can pass it to mapView.onCreate and to
     * the heat map layer.
     */
    public Bundle savedState;
    public HubHeatMapBean heatMapBean;
    /**
     * hubBean is the hub passed in the arguments and drives every request. boardBean is replaced
     * by each detail response and may be null.
     */
    public PoiTransportHubBean hubBean, boardBean;
    public List<HubStandListBean> standList;
    public HeatMapLayer heatOverlay;
    public StandMarkerManager standAdapter;

    /**
     * Once the first fix has centred the camera, automatic re-centring on the driver happens at
     * most once per 30 seconds.
     */
    private static final long LOCATION_UPDATE_INTERVAL = 30 * 1000;
    public long lastLocateTime = 0;
    public boolean userTouching = false;
    /**
     * Set to false after the first location fix has centred the camera.
     */
    public boolean firstLocate = true;

    public RouteOverlay routeOverlay;
    public DriveRouteResult driveRouteResult;
    /**
     * Written by planDriveRoute. moveCameraToHub reads endPoint, so the route must be planned
     * before the camera move runs.
     */
    public LatLonPoint startPoint;
    public LatLonPoint endPoint;
    public UserBean userSession;
    /**
     * While this stays empty, the detail request sends otw as false.
     */
    public String notifyId = "";
    public LatLng driverLatLng,hubLatLng;
    /**
     * Stores the hub under "mdata", the key that initData reads and onSaveInstanceState writes
     * back.
     */
    public static HotspotDetailFragmentOld newInstance(PoiTransportHubBean hubBean){
        HotspotDetailFragmentOld oldFragment = new HotspotDetailFragmentOld();
        Bundle args = new Bundle();
        args.putSerializable("mdata",hubBean);
        oldFragment.setArguments(args);
        return oldFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hotspotdetail_old;
    }


    /**
     * Other actions leave the flag unchanged, so only down, up and cancel mark touch state.
     */
    private void handleMapTouch(MotionEvent motion) {
        // Touch state is kept so that handleLocationChange does not pull the camera away while the
        // user drags the map.
        switch (motion.getAction()) {
            case MotionEvent.ACTION_DOWN:
                userTouching = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                userTouching = false;
                break;
        }
    }

    /**
     * Needs boardAdapter to exist already, which showBoardPanel guarantees because it only
     * schedules this call in its branch where the adapter is not null.
     */
    private void refreshBoardList() {
        boardAdapter.setList(boardBean.getBoardList());
    }

    private void moveCameraToHub() {
        // Zoom 17 frames the hub more closely than the zoom 15 used when centring on the driver.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(endPoint.getLatitude(), endPoint.getLongitude()), 17));
    }

    private void loadHubDetail() {
        // The position is read once, and the same object is later passed to loadStandList, so both
        // requests use the same driver position.
        LocationInfo current = CurrentLocation.location;
        if(hubBean!=null){
            driverLatLng = new LatLng(current.getLatitude(), current.getLongitude());
            // The hub's GPS list holds longitude at index 0 and latitude at index 1, so the
            // indices are swapped to build a LatLng.
            hubLatLng = new LatLng(hubBean.getGps().get(1), hubBean.getGps().get(0));
            boolean otw = !TextUtils.isEmpty(notifyId);
            // The current time in milliseconds is sent as the request mark, so each poll carries a
            // distinct value.
            EasyHttp.get(getAttachActivity())
                    .api(new TransportHubDetailApi().setHubCode(hubBean.getHubCode())
                            .setLat(current.getLatitude())
                            .setLng(current.getLongitude())
                            .setNotifyId(notifyId)
                            .setOtw(otw)
                            .setRequestMark(String.valueOf(System.currentTimeMillis()))
                    )
                    .request(new HttpCallback<HttpData<PoiTransportHubBean>>(getAttachActivity()) {
                        @Override
                        public void onSucceed(HttpData<PoiTransportHubBean> data) {
                            boardBean = data.getData();
                            // The hub status is applied before showBoardPanel reads boardBean.
                            if (boardBean != null) {
                                HubStatusHelper.applyHubStatus(boardBean);
                            }
                            // Called even when the response is null, so the drawer becomes visible
                            // either way. The board list only fills when data is present.
                            showBoardPanel();
                            if (boardBean != null) {
                                loadStandList(current);
                            }
                            // The next poll is scheduled only from onSucceed, so polling continues
                            // only while requests succeed.
                            scheduleHubDetailRefresh(60 * 1000);
                        }
                    });
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured before super.onCreateView, which leads to initView using this field.
        this.savedState = savedInstanceState;
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    /**
     * The first fix centres the camera at zoom 15. Every fix that arrives during a touch resets
     * the timer. After that, the camera re-centres only when more than 30 seconds have passed
     * since the last stamp. Example: a fix during a touch at t=0, another at t=20 s (ignored),
     * then one at t=31 s re-centres the camera.
     */
    private void handleLocationChange(Location location) {
        LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        if (firstLocate) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15), 1000, null);
            firstLocate = false;
        } else if (userTouching) {
            lastLocateTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastLocateTime > LOCATION_UPDATE_INTERVAL) {
            lastLocateTime = System.currentTimeMillis();
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15), 1000, null);
        }
    }

    /**
     * With movieCamera true, the camera moves to the hub after a one-second delay, and the same
     * flag goes to drawPolygon. Heat points and polygons are drawn from the response.
     */
    public final void loadHeatMap(boolean movieCamera) {
        if (hubBean == null) {
            return;
        }
        if (movieCamera) {
            postDelayed(()->moveCameraToHub(),1000);
        }
        EasyHttp.get(this).api(new HubHeatMapApi().setHubCode(hubBean.getHubCode())).request(new HttpCallback<HttpData<HubHeatMapBean>>(this) {
            @Override
            public void onSucceed(HttpData<HubHeatMapBean> data) {
                heatMapBean = data.getData();
                heatOverlay.drawHeatMap(heatMapBean.getPoint());
                heatOverlay.drawPolygon(heatMapBean.getPolygonList(), movieCamera);
            }
        });
    }

    /**
     * Starts an asynchronous driving route search from the current location to the hub, with mode
     * 0 and no pass-by points or avoid areas. The result arrives in onDriveRouteSearched because
     * this fragment is registered as the listener.
     */
    public final void planDriveRoute() {
        LocationInfo current = CurrentLocation.location;
        if(hubBean!=null) {
            startPoint = new LatLonPoint(current.getLatitude(),current.getLongitude());
            endPoint = new LatLonPoint(hubBean.getGps().get(1),hubBean.getGps().get(0));
            RouteSearch routeSearch = new RouteSearch(getContext());
            routeSearch.setRouteSearchListener(this);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
            routeSearch.calculateDriveRouteAsyn(query);
        }
    }

    /**
     * Views are matched by identity. The heat map button opens OrderHeatActivity, posts an event
     * and finishes the host activity. The check text view does nothing here.
     */
    @Override
    @SingleClick
    public void onClick(View view) {
        if (view==handleLayout) {
            drawer.toggle();
        } else if (view==heatMapButton) {
            startActivity(new Intent(getContext(), OrderHeatActivity.class));
            EventBus.getDefault().post(new MessageEvent("JUMP_TO_ORDERHEATACTIVITY"));
            finish();
        } else if (view==locationButton) {
            LocationInfo location = CurrentLocation.location;
            LatLng me = new LatLng(location.getLatitude(), location.getLongitude());
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(me, 15), 1000, null);
            // Closes the drawer so the recentred map is not hidden behind it.
            drawer.close();
        } else if (view==checkTextView) {
        } else if (view==refreshTraceButton) {
            this.planDriveRoute();
        } else if (view==navButton) {
            if (hubBean != null) {
                // Latitude and longitude are taken from GPS indices 1 and 0, matching the order
                // used in loadHubDetail.
                new NavigationHelper().navigate(getContext(), hubBean.getGps().get(1), hubBean.getGps().get(0), true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Error code 1000 means success. Only the first path is drawn, and any previous overlay is
     * removed first, so at most one route is on the map at a time. Node icons and coloured
     * segments are turned off.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    this.driveRouteResult = result;
                    DrivePath drivePath = this.driveRouteResult.getPaths().get(0);
                    if (drivePath == null) {
                        return;
                    }
                    if (this.routeOverlay != null) {
                        this.routeOverlay.removeFromMap();
                    }
                    this.routeOverlay = new RouteOverlay(this.getContext(), this.aMap, drivePath,
                            this.driveRouteResult.getStartPos(),
                            this.driveRouteResult.getTargetPos(), null);
                    this.routeOverlay.setNodeIconVisibility(false); //是否用图标展示路线节点
                    this.routeOverlay.setColorfulLine(false);
                    this.routeOverlay.addToMap();
                } else if (result.getPaths() == null) {
                    toast(R.string.route_search_no_result);
                }
            } else {
                toast(R.string.route_search_no_result);
            }
        } else {
            // Any other error code is passed to toast unchanged.
            toast(errorCode);
        }
    }

    /**
     * No action is needed here because only driving queries are issued. The same applies to the
     * ride and walk callbacks.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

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
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

    }


    /**
     * Each call posts one delayed loadHubDetail. initData starts the chain with a delay of 0, and
     * each successful detail request adds a 60-second follow-up.
     */
    public final void scheduleHubDetailRefresh(long delay) {
        postDelayed(() -> loadHubDetail(), delay);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes the hub back into the arguments bundle so that getSerializable("mdata") finds it
        // again when the fragment is recreated.
        if(hubBean!=null){
            getArguments().putSerializable("mdata",hubBean);
        }
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Requires userSession and boardBean to be non-null. A non-empty response replaces all markers
     * after HubStandSorter computes each stand's proportion and colour and sorts the list. An
     * empty or null response leaves the existing markers in place.
     */
    public final void loadStandList(LocationInfo current) {
        EasyHttp.get(this)
                .api(new HubStandListApi()
                        .setDriverMobile(userSession.getMobile())
                        .setVehicleNo(userSession.getVehicleNo())
                        .setDriverLat(current.getLatitude())
                        .setDriverLng(current.getLongitude())
                        .setHubCode(boardBean.getHubCode()))
                .request(new HttpCallback<HttpData<List<HubStandListBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<HubStandListBean>> data) {
                        standList = data.getData();
                        if (standList != null && standList.size() > 0) {
                            standAdapter.clearStandMarkers();
                            HubStandSorter.sortByProportion(standList);
                            standAdapter.addStandMarkers(standList);
                        }
                    }
                });
    }

    /**
     * Must run after mapView.onCreate, which initView calls first. The location and touch
     * listeners feed handleLocationChange and handleMapTouch.
     */
    public final void initMap() {
        aMap = mapView.getMap();
        heatOverlay = new HeatMapLayer(getContext(), aMap, savedState, "hotspotdetail_map_old");
        standAdapter = new StandMarkerManager(getContext(), aMap);
        aMap.addOnMyLocationChangeListener(location -> handleLocationChange(location));
        aMap.setOnMapTouchListener(motion -> handleMapTouch(motion));
    }

    @Override
    public void initView() {
        StatisticsReporter.report(getContext(), "S_THUB_DETAIL");
        StatisticsReporter.report(getContext(), "S_THUB_HMAP");
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedState);
        heatMapButton = (ImageButton) findViewById(R.id.ib_showTargetHeatMap);
        locationButton = (ImageButton) findViewById(R.id.ib_location);
        checkTextView = (ShapeTextView) findViewById(R.id.stv_check);
        refreshTraceButton = (ImageButton) findViewById(R.id.ib_refreshTraceLine);
        navButton = (ImageButton) findViewById(R.id.ib_nav);
        drawer = (MultiSlidingDrawer) findViewById(R.id.msDrawer);
        recyclerView = (RecyclerView) findViewById(R.id.content_recycler);
        handleLayout = (LinearLayout) findViewById(R.id.handle);
        // All six views route through onClick.
        setOnClickListener(handleLayout, heatMapButton, locationButton, checkTextView, refreshTraceButton, navButton);
        // The route and navigation buttons stay hidden until initData runs, and the drawer stays
        // hidden until showBoardPanel runs.
        refreshTraceButton.setVisibility(View.GONE);
        navButton.setVisibility(View.GONE);
        drawer.setVisibility(View.GONE);
        initMap();
    }

    /**
     * 初始化
     */
    @Override
    public void initData() {
        userSession = UserSessionHelper.getUser();
        hubBean = (PoiTransportHubBean) getSerializable("mdata");
        refreshTraceButton.setVisibility(View.VISIBLE);
        navButton.setVisibility(View.VISIBLE);
        // The order-heat button is shown only when the hub type is "HOTSPOT".
        heatMapButton.setVisibility(hubBean != null && hubBean.getHubType().equals("HOTSPOT") ? View.VISIBLE : View.GONE);
        // This order matters: planDriveRoute sets endPoint before the camera move that loadHeatMap
        // schedules one second later reads it.
        planDriveRoute();
        scheduleHubDetailRefresh(0);
        loadHeatMap(true);
    }

    /**
     * Always makes the drawer visible. With a non-empty board list, it posts the title and share
     * events, creates the adapter on the first call, and on later polls refreshes the adapter's
     * list after one second. It then opens the drawer if it is closed.
     */
    public final void showBoardPanel() {
        drawer.setVisibility(View.VISIBLE);
        if (boardBean != null && boardBean.getBoardList() != null && boardBean.getBoardList().size() > 0) {
            EventBus.getDefault().post(new MessageEvent("HOTSPOTDETAIL_TITLE", boardBean.getTransportName()));
            EventBus.getDefault().post(new MessageEvent("HOTSPOTDETAIL_SHAREDATA", boardBean));
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setHasFixedSize(true);
            if (boardAdapter == null) {
                boardAdapter = new HotspotOldAdapter(boardBean.getBoardList());
                recyclerView.setAdapter(boardAdapter);
            } else {
                postDelayed(() -> refreshBoardList(), 1000);
            }
            if (!drawer.isOpened()) {
                drawer.open();
            }
        }
    }

}
