/*
 * Shows one transport hub on a map with a sliding panel of its board data, and can simulate
 * driving to it. initView sets up the map, its listeners and the navigation engine; initData then
 * posts refreshTask, which runs loadHubDetail; each successful detail response fills the panel,
 * draws the hub's stand markers and queues the next fetch 60 s later. The navigation button asks
 * AMapNavi for a drive route from the current location to hubLatLng, and naviListener draws the
 * route and car overlays and starts emulated driving. isNavMode is shared by the click handler,
 * the map listeners and the navigation callbacks; while it is true, location following and
 * camera-driven marker changes are turned off.
 */
package app.hotspot.detail;

import android.content.Intent;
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

import app.hotspot.adapter.HotspotDetailAdapter;
import app.hotspot.util.HubStatusHelper;
import app.hub.sort.HubStandSorter;
import app.data.UserBean;
import app.data.UserSessionHelper;
import app.map.overlay.GeoMath;
import app.map.overlay.HeatMapLayer;
import app.map.overlay.StandMarkerManager;
import app.map.route.NaviCarOverlay;
import app.map.route.RouteOverlay2;
import app.util3.DecimalMath;

import common.event.MessageEvent;
import app.map.LocationInfo;
import app.aop.SingleClick;
import app.base.BaseFragment;
import app.map.CurrentLocation;
import app.driver.core.common.util.stats.StatisticsReporter;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.common.HubHeatMapApi;
import com.android.httplib.http.request.taxistand.HubStandListApi;
import com.android.httplib.http.request.taxistand.NearByStandApi;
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

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Fragment hosted by HotspotDetailActivity; BaseFragment calls getLayoutId, initView and initData,
 * and this class forwards lifecycle calls to the map view.
 */
public class HotspotDetailFragment extends BaseFragment<HotspotDetailActivity> {

    /**
     * Hub passed in through the "mdata" argument and read back in initMap. Its gps list is read as
     * index 1 for latitude and index 0 for longitude throughout.
     */
    private PoiTransportHubBean hubBean;

    /**
     * Latest detail response; null until the first success, and replaced by each refresh.
     */
    private PoiTransportHubBean detailBean;

    /**
     * Read in initData; stand requests take the driver's mobile and vehicle number from it.
     */
    private UserBean userSession;

    private HotspotDetailAdapter detailAdapter;

    private TextureMapView mapView;

    private AMap aMap;

    /**
     * Captured in onCreateView so that initView and the heat map layer can restore from it.
     */
    private Bundle savedState;

    /**
     * Time in ms of the last map touch or automatic recenter; the location follower waits 30 s
     * after it.
     */
    private long lastMapTouch = 0;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the map.
     */
    private boolean mapTouching = false;

    /**
     * Markers for the hub's own stands and the location and heat markers; nearbyMarkers holds the
     * stands found while navigating.
     */
    private StandMarkerManager hubMarkers;

    /**
     * refreshTask is set to loadHubDetail in initData; reenableCar is set to showNaviCarOverlay in
     * initMap. Both are posted and removed by identity, so each must stay the same instance.
     */
    private Runnable refreshTask, reenableCar;


    private ImageButton ib_heatMap, ib_location, ib_refreshTraceLine;
    private ShapeTextView ib_check, mbtn_callPassenger;
    private RecyclerView content_recycler;
    private MultiSlidingDrawer msDrawer;
    private LinearLayout ll_handle;

    private HeatMapLayer heatMapLayer;
    private HubHeatMapBean heatMapBean;

    /**
     * When non-empty, detail requests send otw as true. Nothing in this class assigns it, so
     * requests go out with an empty id.
     */
    private String notifyId = "";
    /**
     * Zoom for focusing and recentering. Camera listeners compare it with the live zoom to tell a
     * pan (equal) from a zoom gesture (different).
     */
    private float zoom = 15f;

    /**
     * Set by the navigation button and cleared by cancelNavigation.
     */
    private boolean isNavMode = false;
    /**
     * Cleared when the navigation engine fails to start; after that the navigation button does
     * nothing.
     */
    private boolean isNavAvailable = true;
    /**
     * Route destination and cancel target. Set when the map loads and moved to the camera center
     * after every pan.
     */
    private LatLng hubLatLng;
    /**
     * Single-point start and end lists for calculateDriveRoute; startList.get(0) is also read
     * later for the car's first position and heading.
     */
    private List<NaviLatLng> startList = new ArrayList<>();
    private List<NaviLatLng> endList = new ArrayList<>();

    private AMapNavi navi;
    private NaviCarOverlay carOverlay;
    private RouteOverlay2 routeOverlay;

    /**
     * Stores the hub as a Serializable under "mdata"; initMap reads it back with the same key.
     */
    public static HotspotDetailFragment newInstance(PoiTransportHubBean hubBean) {
        HotspotDetailFragment fragment = new HotspotDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("mdata", hubBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Handles the drawer handle and five map buttons; ib_check has no action.
     */
    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == ll_handle) {
            msDrawer.toggle();
        } else if (v == ib_heatMap) {
            // Opens the order heat screen, posts an event naming the jump, then calls finish().
            startActivity(new Intent(getContext(), OrderHeatActivity.class));
            EventBus.getDefault().post(new MessageEvent("JUMP_TO_ORDERHEATACTIVITY"));
            finish();
        } else if (v == ib_location) {
            // Recenters on the last known location at zoom 15, not at the zoom field, and closes
            // the drawer so the map is visible.
            LocationInfo _locationInfo = CurrentLocation.location;
            LatLng point = new LatLng(_locationInfo.getLatitude(), _locationInfo.getLongitude());
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 15f), 1000, null);
            msDrawer.close();

        } else if (v == ib_check){

        } else if (v == ib_refreshTraceLine) {
            // Removing the pending refreshTask first keeps only one refresh loop queued; without
            // it each tap would add another 60 s cycle.
            removeCallbacks(refreshTask);
            scheduleHubDetailRefresh(0);

            // Outside navigation this passes true, so the hub is refocused after 1 s. In
            // navigation it passes false, so only the heat map is reloaded and the camera is left
            // to the route.
            showNavigationState(!isNavMode);
            // In navigation the car is unlocked so zoomToSpan can show the whole route, then
            // re-locked 3 s later; the earlier re-lock is removed so the timer restarts.
            if (isNavMode && routeOverlay != null && carOverlay != null) {
                carOverlay.setLock(false);
                routeOverlay.zoomToSpan();
                removeCallbacks(reenableCar);
                postDelayed(reenableCar, 3000);
            }

        } else if (v == mbtn_callPassenger){
            if (!isNavAvailable || hubBean == null) {
                return;
            }
            if (isNavMode) {
                cancelNavigation();
            } else { //Start navigation
                mbtn_callPassenger.setText(getString(R.string.hotspotdetail_navi_cancel));
                isNavMode = true;
                hubMarkers.removeLocationMarker();
                hubMarkers.removeHeatMarker();

                LocationInfo info = CurrentLocation.location;
                startList.clear();
                endList.clear();
                startList.add(new NaviLatLng(info.getLatitude(), info.getLongitude()));
                endList.add(new NaviLatLng(hubLatLng.latitude,hubLatLng.longitude));
                // Stays 0 if strategyConvert throws; otherwise it is the strategy for the first
                // flag set and the other four cleared.
                int type = 0;
                try {
                    type = navi.strategyConvert(true, false, false, false, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs asynchronously; the result arrives in naviListener.onCalculateRouteSuccess
                // or onCalculateRouteFailure.
                navi.calculateDriveRoute(startList, endList, null, type);
            }
        }
    }

    /**
     * Reverses the start of navigation: restores the label and flag and cancels any nearby-stand
     * request by its tag, so a late response cannot redraw the markers being cleared. It then
     * removes the route and car and returns to hubLatLng at the stored zoom, with tilt and bearing
     * 0.
     */
    private void cancelNavigation() {
        mbtn_callPassenger.setText(getString(R.string.hotspotdetail_navi));
        isNavMode = false;
        EasyHttp.cancel("nearByStand");
        nearbyMarkers.clearStandMarkers();
        clearNavigation();
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(hubLatLng, zoom,  0, 0)));
    }

    /**
     * Also called from onDestroy, hence the null checks. carOverlay is nulled so the next route
     * builds a new one; routeOverlay is only taken off the map and is replaced on the next route
     * success.
     */
    private void clearNavigation() {
        if ( navi !=  null )
            navi.stopNavi();
        if (carOverlay != null){
            carOverlay.destroy();
            carOverlay = null;
        }
        if (routeOverlay != null){
            routeOverlay.removeFromMap();
        }
    }


    /**
     * Posts whatever refreshTask holds, so it must run after initData has assigned it.
     */
    private void scheduleHubDetailRefresh(long delay) {
        postDelayed(refreshTask, delay);
    }

    private void loadHubDetail() {
        if ( hubBean == null )
            return;

        // A non-empty notifyId marks the request as otw.
        boolean isOtw = !TextUtils.isEmpty(notifyId);
        TransportHubDetailApi req = new TransportHubDetailApi()
                .setHubCode(hubBean.getHubCode())
                .setLat(hubBean.getGps().get(1))
                .setLng(hubBean.getGps().get(0))
                .setNotifyId(notifyId)
                .setOtw(isOtw)
                .setRequestMark(String.valueOf(System.currentTimeMillis()));

        EasyHttp.get(getAttachActivity())
                .api(req)
                .request(new HttpCallback<HttpData<PoiTransportHubBean>>(getAttachActivity()) {
                    @Override public void onStart(Call call) { }
                    @Override
                    public void onSucceed(HttpData<PoiTransportHubBean> data) {
                        // Applies hub status to the new detail, then shows the panel even when the
                        // detail is null, so the drawer becomes visible before the data check. The
                        // next refresh is queued only on this success path, 60 s later.
                        detailBean = data.getData();
                        if ( detailBean != null )
                            HubStatusHelper.applyHubStatus(detailBean);
                        showBoardPanel();
                        if ( detailBean != null )
                            loadStandList();
                        scheduleHubDetailRefresh(60000);
                    }
                });
    }

    private List<HubStandListBean> standList;
    private List<HubStandListBean> nearbyStandList;
    private StandMarkerManager nearbyMarkers;
    /**
     * Sends the hub's coordinates as the driver position and the hub code from detailBean, so it
     * must run only after a non-null detail arrives.
     */
    private void loadStandList() {
        HubStandListApi req = new HubStandListApi()
                .setDriverMobile(userSession.getMobile())
                .setVehicleNo(userSession.getVehicleNo())
                .setDriverLat(hubBean.getGps().get(1))
                .setDriverLng(hubBean.getGps().get(0))
                .setHubCode(detailBean.getHubCode());

        EasyHttp.get(this)
                .api(req)
                .request(new HttpCallback<HttpData<List<HubStandListBean>>>(this) {
                    @Override
                    public void onSucceed(HttpData<List<HubStandListBean>> data) {

                        standList = data.getData();

                        // A null or empty list returns early and leaves the previous stand markers
                        // in place.
                        if (standList == null || standList.size() <= 0) return;

                        hubMarkers.clearStandMarkers();
                        // Sorted by proportion before the markers are added, so marker order
                        // follows the sort.
                        HubStandSorter.sortByProportion(standList);
                        hubMarkers.addStandMarkers(standList);
                    }
                });
    }

    /**
     * Uses the navigation engine's current coordinate. The "nearByStand" tag lets cancelNavigation
     * cancel a request still in flight.
     */
    private void loadNearbyStands(AMapNaviLocation location) {

        NearByStandApi req = new NearByStandApi()
                .setLat(location.getCoord().getLatitude())
                .setLng(location.getCoord().getLongitude())
                .setDriverMobile(userSession.getMobile())
                .setVehicleNo(userSession.getVehicleNo());

        EasyHttp.get(this)
                .api(req).tag("nearByStand")
                .request(new HttpCallback<HttpData<List<HubStandListBean>>>(this) {
                    @Override public void onStart(Call call) { }
                    @Override
                    public void onSucceed(HttpData<List<HubStandListBean>> data) {

                        nearbyStandList = data.getData();

                        // As with the hub stands, an empty reply keeps the previous nearby
                        // markers.
                        if (nearbyStandList == null || nearbyStandList.size() <= 0) return;

                        nearbyMarkers.clearStandMarkers();
                        HubStandSorter.sortByProportion(nearbyStandList);
                        nearbyMarkers.addStandMarkers(nearbyStandList);
                    }
                });
    }

    /**
     * Runs after mapView.onCreate in initView, so getMap works on a created view. hubBean is read
     * from the arguments here, before initData uses it.
     */
    private void initMap() {
        aMap = mapView.getMap();

        heatMapLayer = new HeatMapLayer(getContext(), aMap, savedState, "hotspotdetail_map");
        hubMarkers = new StandMarkerManager(getContext(), aMap);

        nearbyMarkers = new StandMarkerManager(getContext(), aMap);

        hubBean = (PoiTransportHubBean)getSerializable("mdata");

        // hubLatLng is first set here, once the map has loaded; before that the route and cancel
        // actions have no destination.
        aMap.setOnMapLoadedListener(() -> {
            if ( hubBean != null ) {
                hubLatLng = new LatLng(hubBean.getGps().get(1), hubBean.getGps().get(0));
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(hubLatLng, zoom), 1000,null);
            }
        });

        //未触摸地图时，每隔30s回到当前位置。
        aMap.addOnMyLocationChangeListener(location -> {
            // Recenter timing, for example: with lastMapTouch at 0 s, a fix at 20 s is ignored and
            // a fix at 31 s recenters and sets lastMapTouch to 31 s. While a finger is down each
            // fix moves lastMapTouch forward, so the 30 s wait counts from the last fix during the
            // touch.
            if (isNavMode) { //如果是导航模式，不跟随自己的位置
                return;
            }

            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());

            if (mapTouching) {
                //地图滑动中不更新
                lastMapTouch = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastMapTouch <= 30000) {
                //距上次回到当前位置不足30s时不跟随
            } else {
                lastMapTouch = System.currentTimeMillis();
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, zoom), 1000, null);
            }
        });

        //手势结束后延时恢复车标状态
        reenableCar = this::showNaviCarOverlay;

        // A touch unlocks the car overlay so the user can move the map. Lifting or cancelling
        // re-locks it 3 s later, and each new lift restarts that delay.
        aMap.setOnMapTouchListener(event -> {
            switch ( event.getAction() ) {
                case  MotionEvent.ACTION_DOWN:
                    mapTouching = true;
                    if (carOverlay != null) {
                        carOverlay.setLock(false);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mapTouching = false;
                    if (carOverlay != null) {
                        removeCallbacks(reenableCar);
                        postDelayed(reenableCar, 3000);
                    }
                    break;
            }
        });

        // Tells pans from zooms by comparing the live zoom with the stored one. During a pan the
        // location marker is swapped for a heat marker at the camera center; when the pan ends,
        // hubLatLng moves to that center, which becomes the new route destination. A zoom hides
        // the heat marker, stores the new zoom and redraws the location marker at hubLatLng.
        aMap.addOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override public void onCameraChange(CameraPosition cameraPosition) {
                if (isNavMode)
                    return;

                if (zoom == cameraPosition.zoom) {
                    hubMarkers.removeLocationMarker();
                    hubMarkers.showHeatMarker(cameraPosition.target);
                } else {
                    hubMarkers.removeHeatMarker();
                }
            }
            @Override public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if (isNavMode)
                    return;

                if (zoom != cameraPosition.zoom) {
                    zoom = cameraPosition.zoom;
                    hubMarkers.showLocationMarker(getContext(), hubLatLng);
                } else {
                    hubMarkers.animateHeatMarker();
                    hubLatLng = cameraPosition.target;
                }
            }
        });
    }

    // 处理车标移动的视图
    private void moveCarAlongRoute(float bearing, AMapNaviPath path) {
        // Drawn at the route start, not the live position; the end point is passed on only when
        // the path has one.
        if ( carOverlay == null )
            return;
        carOverlay.draw(aMap, new LatLng(startList.get(0).getLatitude(), startList.get(0).getLongitude()), bearing); //先移动至路线起点
        if (path.getEndPoint() != null) {
            LatLng endPoint = new LatLng(path.getEndPoint().getLatitude(), path.getEndPoint().getLongitude());
            carOverlay.setEndPoint(endPoint);
        }
    }

    private void initNavi() {
        // The engine is a shared instance taken with the application context, so onDestroy must
        // remove this listener.
        navi = AMapNavi.getInstance(getAttachActivity().getApplicationContext());
        navi.setEmulatorNaviSpeed(120);
        navi.addAMapNaviListener(naviListener);
    }

    private void startNaviEmulator() {
        // Checks the flag again because the start is delayed 2 s after the route arrives;
        // cancelling within that window stops the emulator from starting.
        if ( !isNavMode )
            return;
        navi.startNavi(1); // 使用模拟数据
    }

    private void showNaviCarOverlay() {
        if ( carOverlay != null )
            carOverlay.setLock(true);
    }

    private void focusHub() {
        // Uses the hub's original coordinates, not hubLatLng, so pans made since are ignored here.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(hubBean.getGps().get(1), hubBean.getGps().get(0)), zoom));
    }

    private void refreshBoardList() {
        detailAdapter.setList(detailBean.getBoardList());
    }

    /**
     * Shows the drawer first, then returns early unless there are board rows. With rows it posts
     * the title and share data as events; the first call creates the adapter and later calls
     * replace its list after 1 s. Each call with rows reopens the drawer, including the 60 s
     * refreshes.
     */
    private void showBoardPanel() {
        msDrawer.setVisibility(View.VISIBLE);

        if ( detailBean == null || detailBean.getBoardList() == null || detailBean.getBoardList().size() <= 0 )
            return;

        EventBus.getDefault().post(new MessageEvent("HOTSPOTDETAIL_TITLE",detailBean.getTransportName()));
        EventBus.getDefault().post(new MessageEvent("HOTSPOTDETAIL_SHAREDATA",detailBean));

        content_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        content_recycler.setHasFixedSize(true);

        if ( detailAdapter == null ) {
            detailAdapter = new HotspotDetailAdapter(detailBean.getBoardList());
            content_recycler.setAdapter(detailAdapter);
        } else {
            postDelayed(() -> refreshBoardList(), 1000);
        }

        if ( !msDrawer.isOpened() ) {
            msDrawer.open();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_hotspotdetail;
    }

    @Override
    public void initView() {
        // Reports two statistics events each time the view is set up.
        StatisticsReporter.report(getContext(), "S_THUB_DETAIL_NEW");
        StatisticsReporter.report(getContext(), "S_THUB_HMAP_NEW");

        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedState);

        ib_heatMap = findViewById(R.id.ib_showTargetHeatMap);
        ib_location = findViewById(R.id.ib_location);
        ib_check = findViewById(R.id.stv_check);
        ib_refreshTraceLine = findViewById(R.id.ib_refreshTraceLine);
        mbtn_callPassenger = findViewById(R.id.tv_nav);
        msDrawer = findViewById(R.id.msDrawer);
        content_recycler = findViewById(R.id.content_recycler);
        ll_handle = findViewById(R.id.handle);

        setOnClickListener(ll_handle,ib_heatMap,ib_location,ib_check,ib_refreshTraceLine,mbtn_callPassenger);
        // The navigation and refresh buttons and the drawer stay hidden until initData or the
        // first detail response shows them.
        ib_refreshTraceLine.setVisibility(View.GONE);

        mbtn_callPassenger.setVisibility(View.GONE);

        msDrawer.setVisibility(View.GONE);

        initMap();
        // initMap must run first; it creates aMap, which the navigation callbacks draw on.
        initNavi();
    }

    @Override
    public void initData() {
        // Loaded before the first refresh, which leads to the stand requests that read it.
        userSession = UserSessionHelper.getUser();

        ib_refreshTraceLine.setVisibility(View.VISIBLE);

        mbtn_callPassenger.setVisibility(View.VISIBLE);
        // The heat map button is shown only for hubs whose type equals "HOTSPOT".
        ib_heatMap.setVisibility(hubBean!=null&&hubBean.getHubType().equals("HOTSPOT")?View.VISIBLE:View.GONE);

        // Assigned before the first post; the refresh button and every successful reply post this
        // same Runnable.
        refreshTask = this::loadHubDetail;

        scheduleHubDetailRefresh(0);

        showNavigationState(true);
    }

    /**
     * Skipped when there is no hub. isShow chooses whether the hub is refocused after 1 s and is
     * passed to drawPolygon with the heat map points.
     */
    private void showNavigationState(boolean isShow) {
        if ( hubBean == null )
            return;
        if (isShow) {
            postDelayed(this::focusHub, 1000);
        }

        EasyHttp.get(this)
                .api(new HubHeatMapApi().setHubCode(hubBean.getHubCode()))
                .request(new HttpCallback<HttpData<HubHeatMapBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<HubHeatMapBean> data) {
                        heatMapBean = data.getData();
                        heatMapLayer.drawHeatMap(heatMapBean.getPoint());
                        heatMapLayer.drawPolygon(heatMapBean.getPolygonList(), isShow);
                    }
                });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes the hub back into the arguments so newInstance's key still holds it when the
        // fragment is rebuilt.
        if ( hubBean != null )
            getArguments().putSerializable("mdata", hubBean);
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for initView, which runs later and passes it to mapView.onCreate.
        savedState = savedInstanceState;
        return super.onCreateView(inflater, container, savedInstanceState);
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

    /**
     * Stops navigation and the overlays, then removes the listener from the shared engine and
     * drops the reference so it no longer calls into this fragment.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();

        clearNavigation();

        navi.removeAMapNaviListener(naviListener);
        navi = null;
    }


    /**
     * Navigation callbacks; only engine failure, location change, route success and navigation
     * info updates do work here.
     */
    AMapNaviListener naviListener = new AMapNaviListener() {
        @Override
        public void onInitNaviFailure() {
            toast("");
            // From this point the navigation button returns without doing anything.
            isNavAvailable = false;
        }

        @Override
        public void onInitNaviSuccess() {
            Timber.d("");
        }

        @Override
        public void onStartNavi(int i) {

        }

        @Override
        public void onTrafficStatusUpdate() {

        }

        @Override
        public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
            Timber.d("AMapNaviLocation");
            if (carOverlay != null && aMapNaviLocation!= null ) {
                carOverlay.draw(aMap, new LatLng(aMapNaviLocation.getCoord().getLatitude(), aMapNaviLocation.getCoord().getLongitude()), aMapNaviLocation.getBearing());
                routeOverlay.updatePosition(new LatLng(aMapNaviLocation.getCoord().getLatitude(), aMapNaviLocation.getCoord().getLongitude()));

                if (System.currentTimeMillis() - lastCameraTime > 60000) {

                    lastCameraTime = System.currentTimeMillis();
                    loadNearbyStands(aMapNaviLocation);
                }
            }
        }

        @Override
        public void onGetNavigationText(int i, String s) {

        }

        @Override
        public void onGetNavigationText(String s) {

        }

        @Override
        public void onEndEmulatorNavi() {

        }

        @Override
        public void onArriveDestination() {

        }

        @Override
        public void onCalculateRouteSuccess(int[] ints) {

        }

        @Override
        public void onCalculateRouteFailure(int i) {

        }

        @Override
        public void notifyParallelRoad(int i) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

        }

        @Override
        public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

        }

        @Override
        public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

        }

        @Override
        public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

        }

        @Override
        public void showCross(AMapNaviCross aMapNaviCross) {

        }

        @Override
        public void hideCross() {

        }

        @Override
        public void showModeCross(AMapModelCross aMapModelCross) {

        }

        @Override
        public void hideModeCross() {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

        }

        @Override
        public void hideLaneInfo() {

        }

        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
            Timber.d("onCalculateRouteSuccess");

            AMapNaviPath naviPath = navi.getNaviPath();
            if (naviPath != null) {
                if ( routeOverlay != null ) {
                    routeOverlay.removeFromMap();
                    routeOverlay = null;
                }

                // Lengths of 1000 or more are divided by 1000 to one decimal place, for example
                // 2350 becomes 2350/1000 at one place. Shorter lengths are divided by 1 with no
                // decimals.
                String dist = (naviPath.getAllLength() >= 1000) ?
                        DecimalMath.divideToString(String.valueOf(naviPath.getAllLength()),"1000", 1) + "":
                        DecimalMath.divideToString(String.valueOf(naviPath.getAllLength()),"1", 0) + "";

                // Integer division plus one rounds the time up to a whole minute: 300 gives 6min
                // and 59 gives 1min.
                String time = " " + (naviPath.getAllTime()/60 + 1) + "min";
                dist += time;
                routeOverlay = new RouteOverlay2(getContext(), aMap, naviPath, naviPath.getStartPoint(), naviPath.getEndPoint(),null, dist);

                // 处理路线
                LatLng besideStartPoint = new LatLng(naviPath.getStartPoint().getLatitude(), naviPath.getStartPoint().getLongitude());
                routeOverlay.updatePosition(besideStartPoint);
                routeOverlay.setTrafficLineVisible(false);
                routeOverlay.setArrowVisible(false);
                routeOverlay.addToMap();
                routeOverlay.zoomToSpan();

                if ( carOverlay == null ) {
                    carOverlay = new NaviCarOverlay(getContext(), mapView);
                }

                // Heading from the start point toward the second route coordinate, used for the
                // car's first drawing.
                float carHead = GeoMath.bearingBetween(startList.get(0), naviPath.getCoordList().get(1));
                if (startList.get(0) != null) {
                    carOverlay.reset();

                    // 处理车标
                    postDelayed(() -> moveCarAlongRoute(carHead, naviPath), 3000);
                }
            }

            // Posted whether or not a path was returned; startNaviEmulator still checks isNavMode
            // when it runs.
            postDelayed(() -> startNaviEmulator(), 2000);
        }

        @Override
        public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

        }

        @Override
        public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

        }

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

        }

        @Override
        public void onNaviInfoUpdate(NaviInfo info) {
            String dist = (info.getPathRetainDistance() >= 1000) ?
                    DecimalMath.divideToString(String.valueOf(info.getPathRetainDistance()),"1000", 1) + "":
                    DecimalMath.divideToString(String.valueOf(info.getPathRetainDistance()),"1", 0) + "";

            String time = " " + (info.getPathRetainTime()/60 + 1) + "min";
            dist += time;
            routeOverlay.infoMarker.setIcon(routeOverlay.createInfoIcon(dist));
        }

        @Override
        public void onReCalculateRouteForYaw() {

        }

        @Override
        public void onReCalculateRouteForTrafficJam() {

        }

        @Override
        public void onArrivedWayPoint(int i) {

        }

        @Override
        public void onGpsOpenStatus(boolean b) {

        }

        @Override
        public void onGpsSignalWeak(boolean b) {

        }

        @Override
        public void onPlayRing(int i) {

        }
    };

    /**
     * Time in ms of the last nearby-stand request during navigation.
     */
    long lastCameraTime = 0;

}
