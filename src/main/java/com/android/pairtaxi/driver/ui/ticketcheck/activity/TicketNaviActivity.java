/*
 * Opens car navigation for an order whose details all come from query parameters on the launching
 * Intent's data URI. parseIntentData reads the order, the origin and destination "lng,lat" strings
 * and a semicolon-separated route list, then startNavi configures the shared AMapNavi instance and
 * builds a DriverNaviClient with a RoutePlan. calculateRoute then attaches the listener that acts
 * on the results. Route-calculation results decide whether navigation stays here, starts
 * TicketSimpleNaviActivity or reparses the intent. Successes upload the navigation path
 * coordinates, which are cached per order and trip type through SpUtils, and progress callbacks
 * report arrival estimates at most once a minute. Arrival and the view's back button launch a deep
 * link built from the base64 replyUrl parameter.
 */
package com.android.pairtaxi.driver.ui.ticketcheck.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import app.navi.DriverNaviClient;
import com.hjq.http.EasyHttp;
import com.hjq.toast.ToastUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.services.core.LatLonPoint;
import com.amap.logistics.DriverNaviView;
import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.ticket.NaviAMapApi;
import com.android.httplib.http.request.ticket.NaviParamApi;
import com.android.httplib.http.request.ticket.TripRouteApi;
import com.android.httplib.http.request.ticket.UpdateArrivalTimeApi;
import com.android.pairtaxi.driver.R;
import com.gyf.immersionbar.ImmersionBar;

import app.base.BaseActivity;
import lib.app.core.base.annotation.Permission;
import app.util.BuildInfo;
import app.logistics.util.TaskExecutor;
import app.util3.DateUtils;
import app.util3.DecimalMath;
import app.util3.SpUtils;
import lib.shared.map.navi.RouteOptionsFactory;
import app.navi.DriverNaviViewListener;
import app.navi.NaviException;
import app.navi.NaviOptions;
import app.route.MapPoint;
import app.route.RouteOverlayOptions2;
import app.route.RoutePlan;
import com.hjq.http.listener.HttpCallback;
import com.lxj.xpopup.XPopup;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import timber.log.Timber;

public class TicketNaviActivity extends BaseActivity {

    public DriverNaviView naviView;
    /**
     * startNavi creates a new one on every call, and it stays null until the first parseIntentData
     * runs, which is why onDestroy checks it.
     */
    public DriverNaviClient naviRouter = null;
    public NaviOptions naviViewOptions = null;
    /**
     * Taken from AMapNavi.getInstance, which hands back a process-wide instance. parseIntentData
     * registers naviListener on it each time it runs.
     */
    public AMapNavi aMapNavi = null;
    /**
     * Assigned before super.onCreate runs, so view setup reached from there can pass it to
     * naviView.onCreate.
     */
    public Bundle savedState;
    /**
     * parseIntentData fills all of these from the data URI. originGps and destGps keep the cleaned
     * form with quotes, brackets and spaces removed, and requestNaviParams sends that cleaned
     * form.
     */
    public String orderId, gdMpId, originGps, destGps, vehicleNo, tripType;
    /**
     * Each pair stays at its earlier value (0.0 before the first parse) when its GPS string has no
     * comma. For example "[120.1, 30.2]" is cleaned to "120.1,30.2", which gives lng 120.1 and lat
     * 30.2.
     */
    public double originLat, originLng, destLat, destLng;
    public TextView routeInfoView; //调试信息排查使用

    /**
     * Compared with System.currentTimeMillis in updateArrivalTime, and set only when that method
     * actually sends a report.
     */
    public long lastArrivalUpdateTime = 0;
    public boolean routeInfoVisible; // 默认隐藏调试信息
    /**
     * The raw "routes" query value. requestNaviParams sends it unchanged, and parseIntentData
     * splits it into routePoints.
     */
    public String routesParam;


    // 页面路由点列表
    public List<LatLonPoint> routePoints;
    // 首次算路成功后上传路由
    public boolean firstRouteCalc = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ticketnavi;
    }

    /**
     * setIntent has to come first because parseIntentData reads every value through
     * getIntent().getData(). Without it a relaunch would parse the old order again.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        parseIntentData(false);
    }

    @Override
    public void initData() {
        // Passing false lets startNavi continue into calculateRoute, so the result listener gets
        // attached.
        parseIntentData(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
        requestLocationPermission();

    }


    /**
     * The permissions are declared through the annotation. The body itself only schedules
     * checkGpsEnabled to run 1.5 seconds later through postDelayed.
     */
    @Permission({"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.MANAGE_EXTERNAL_STORAGE"})
    public final void requestLocationPermission() {
        // 延迟1.5秒后检查GPS是否开启
        postDelayed(() -> {
            checkGpsEnabled();
        }, 1500);
    }

    // 检查设备是否开启GPS
    public final void checkGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only the GPS provider is checked. When it is off, a dialog that ignores outside touches
        // and the back key offers the location settings on confirm and finishes this activity on
        // cancel.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            new XPopup.Builder(getContext())
                    .isDestroyOnDismiss(true)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asConfirm(getResources().getString(R.string.common_tips), "检测到GPS开关未打开,去设置", getResources().getString(R.string.common_cancel), "去设置", () -> openLocationSettings(), this::finish, false, R.layout.xpop_confirm_base_new)
                    .show();
        }
    }

    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 1001);
    }

    @Override
    public void initView() {
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        toolbar.setTitle("司机小秘书 V" + BuildInfo.getVersionName());
        setSupportActionBar(toolbar);

        naviView = findViewById(R.id.mapview_driver);
        naviView.onCreate(savedState);
        routeInfoView = findViewById(R.id.tv_test_routes);
        // startNavi reuses these options and only creates its own when this field is still null.
        // Traffic is shown, while zoom and road info are turned off.
        naviViewOptions = new NaviOptions();
        naviViewOptions.setShowTraffic(true);
        naviViewOptions.setEnableZoom(false);
        naviViewOptions.setShowRoadInfo(false);

        initNaviView();

        //调试信息
        toolbar.setOnClickListener(v -> {
            // Each tap flips routeInfoVisible and the debug view's visibility together, so the two
            // stay in step. Outside debug builds a tap does nothing.
            if (BuildInfo.isDebugEnabled()) {
                if (routeInfoVisible) {
                    routeInfoVisible = false;
                    routeInfoView.setVisibility(View.GONE);
                } else {
                    routeInfoVisible = true;
                    routeInfoView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void initNaviView() {
        naviView.getMap().getUiSettings().setZoomControlsEnabled(false);
        naviView.setNaviViewListener(new DriverNaviViewListener() {
            @Override
            public void stopNavi() {

            }

            @Override
            public void startNavi() {

            }

            @Override
            public void setDayNightMode(NaviOptions.DayNightMode mode) {

            }

            @Override
            public void setCameraMode(NaviOptions.CameraMode mode) {

            }

            @Override
            public void onSizeChanged(int left, int right) {

            }

            @Override
            public boolean onNaviBackClick() {
                // Pressing back on the navigation view launches the reply link through
                // openDingTalk.
                openDingTalk(TicketNaviActivity.this);
                return false;
            }

            @Override
            public void onNaviViewLoaded() {

            }

            @Override
            public void onNaviViewShowMode(int mode) {

            }
        });
    }

    /**
     * Registered on the shared AMapNavi in parseIntentData. Three callbacks do work: the end of
     * emulated navigation and arrival launch the reply link, and the typed navigation-text
     * callback logs the spoken text. Every other callback is empty.
     */
    public final AMapNaviListener naviListener = new AMapNaviListener() {
        @Override
        public void onCalculateRouteSuccess(int[] ids) {

        }

        @Override
        public void onCalculateRouteFailure(int code) {

        }

        @Override
        public void onStartNavi(int type) {

        }

        @Override
        public void onLocationChange(AMapNaviLocation location) {

        }

        @Override
        public void onReCalculateRouteForYaw() {

        }

        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {

        }

        @Override
        public void onPlayRing(int i) {
            // 导航播报时需要播放提示音时回调此方法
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
        public void onTrafficStatusUpdate() {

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
        public void onEndEmulatorNavi() {
            openDingTalk(TicketNaviActivity.this);
        }

        @Override
        public void onArriveDestination() {
            openDingTalk(TicketNaviActivity.this);
        }

        @Override
        public void onGetNavigationText(int type, String text) {
            // 输出当前的播报内容
            Timber.d(type + " " + text);
        }

        @Override
        public void onGetNavigationText(String s) {

        }

        @Override
        public void onGpsSignalWeak(boolean b) {

        }

        @Override
        public void onInitNaviFailure() {

        }

        @Override
        public void onInitNaviSuccess() {

        }

        @Override
        public void onCalculateRouteFailure(AMapCalcRouteResult result) {

        }

        @Override
        public void notifyParallelRoad(int i) {
            // 当出现平行道路时调用
        }

        @Override
        public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {

        }

        @Override
        public void onCalculateRouteSuccess(AMapCalcRouteResult calcRouteResult) {

        }

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfo) {

        }

        @Override
        public void hideCross() {

        }

        @Override
        public void showCross(AMapNaviCross naviCross) {

        }

        @Override
        public void hideLaneInfo() {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo laneInfo) {

        }

        @Override
        public void hideModeCross() {

        }

        @Override
        public void showModeCross(AMapModelCross modelCross) {

        }
    };


    public final void calculateRoute(boolean isRouted) {
        // isRouted is true only when parseIntentData reruns after a calc type of 2 or 12. In that
        // case no listener is set on the DriverNaviClient that startNavi has just created.
        if (isRouted) {
            return;
        }

        // Sets the listener on the client currently held in naviRouter. This listener drives
        // progress reports, arrival handling and the route-result branching below.
        naviRouter.setNaviListener(new DriverNaviClient.DriverNaviListener() {
            @Override
            public void onError(int errorCode, String msg) {
                Timber.d("Navi: 算路错误 errorCode = " + errorCode + "  " + msg);

            }

            @Override
            public void onRouteChanged(MapPoint endpoint) {
            }

            @Override
            public void onProgress(float distance, long time) {
                Timber.d("Navi: 剩余里程:" + distance / 1000 + "公里====剩余时间:" + (time / 60) + "分钟");

                // eta is a wall-clock time in milliseconds: with time = 600 seconds it is now plus
                // 600000 ms. distance is in metres, as the log's division by 1000 into kilometres
                // shows.
                updateArrivalTime(distance, System.currentTimeMillis()+time*1000, time);
            }

            @Override
            public void onArriveDestination() {
                // The reply link is launched from this activity's context before finish closes the
                // screen.
                openDingTalk(TicketNaviActivity.this);
                finish();
            }

            @Override
            public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
                naviView.setViewMode(1);
                // 延时2秒上报算路结果
                postDelayed(() -> reportErrorAsync(result), 2000);

                Timber.i("算路成功: %s", result.getCalcRouteType());

                // When getBoolean("FORCE") is true, the result is only logged and queued for the
                // error report. In the same case startNavi put gdMpId on the route plan as its
                // remark.
                if (getBoolean("FORCE")) {
                    return;
                }

                if (BuildInfo.isDebugEnabled()) {
                    //调试信息
                    StringBuilder msg = new StringBuilder();
                    // Appends to any existing debug text, so each route result adds one line such
                    // as "CalcRouteType():2,time:…".
                    if (!TextUtils.isEmpty(routeInfoView.getText().toString())) {
                        msg.append(routeInfoView.getText().toString())
                                .append("\n");
                    }
                    msg.append("CalcRouteType():").append(result.getCalcRouteType())
                            .append(",time:").append(DateUtils.formatDateTime(System.currentTimeMillis()));
                    routeInfoView.setText(msg.toString());
                }

                // Only the first success in this activity instance uploads here. That same first
                // success may upload again at the end if the branches below let it through.
                if (firstRouteCalc) {
                    firstRouteCalc = false;
                    uploadRoutes();
                }

                // 根据页面路由点数量和算路类型决定后续处理
                if (routePoints.size() != 2) {

                    // This branch handles a route list with other than two points. Types 0 and 1
                    // and any unlisted type start simple navigation with a message and skip the
                    // upload, and 200 returns silently. Types 2 and 12 reparse the intent with
                    // isRouted true and then upload. For example, type 1 opens the simple screen
                    // with the off-route message.
                    switch (result.getCalcRouteType()) {
                        case 0:
                            startSimpleNavi("未查询到指定路线，为您开启简易导航");
                            return;
                        case 1:
                            startSimpleNavi("您已偏离指定路线，为您开启简易导航");
                            return;
                        case 2:
                        case 12:
                            parseIntentData(true);
                            break;
                        case 200:
                            return;
                        default:
                            startSimpleNavi("道路异常，错误码:" + result.getCalcRouteType() + ",为您开启简易导航");
                            return;
                    }

                } else {

                    // With exactly two route points, only types 1 and 2 reach the upload below,
                    // and every other type returns.
                    switch (result.getCalcRouteType()) {
                        case 1:
                        case 2:
                            break;
                        default:
                            return;
                    }

                }


                // buildRoutePoints reads aMapNavi's current path, so the upload reflects whatever
                // route the navigator holds at this moment.
                uploadRoutes();


            }


            // The report is built on TaskExecutor rather than on the calling thread. The 2-second
            // postDelayed above means it runs after this callback has returned.
            private void reportErrorAsync(AMapCalcRouteResult result) {
                TaskExecutor.getInstance().execute(() -> {
                    // error上报
                    reportError(result);
                });
            }

            private void reportError(AMapCalcRouteResult result) {
                // Type and error code are converted to strings, while the description and detail
                // are passed through as the result returns them.
                reportRouteError(String.valueOf(result.getCalcRouteType()), String.valueOf(result.getErrorCode()), result.getErrorDescription(), result.getErrorDetail());
            }

            @Override
            public void onCalculateRouteFailure(AMapCalcRouteResult result) {
                // A failure is only logged. No fallback screen opens and nothing is uploaded.
                Timber.i("算路失败%s", result.getErrorCode());
            }
        });
    }

    /**
     * Reads the router's current position at call time, left unset while no car is on the map yet.
     * This can run on the executor thread.
     */
    public final void reportRouteError(String calcRouteType, String errorCode, String errorDescription, String errorDetail) {
        // request(null) sends the post with no callback, so its success or failure is never
        // observed here.
        EasyHttp.post(this)
                .api(new NaviAMapApi()
                        .setOrderId(orderId)
                        .setCalcRouteType(calcRouteType)
                        .setErrorCode(errorCode)
                        .setVehicleNo(vehicleNo)
                        .setErrorDescription(errorDescription)
                        .setErrorDetail(errorDetail)
                        .setVehicleLat(naviRouter.getCarMarker() == null ? null : naviRouter.getCarMarker().getPosition().latitude)
                        .setVehicleLng(naviRouter.getCarMarker() == null ? null : naviRouter.getCarMarker().getPosition().longitude))
                .request(null);
    }

    /**
     * 上报预计到达时间
     */
    public final void updateArrivalTime(float distance, long eta, long time) {

        // 距上次上报超过60秒才再次上报
        if (System.currentTimeMillis() - lastArrivalUpdateTime > 60 * 1000 && naviRouter.getCarMarker() != null) {
            // The throttle runs only on this time, so the first call with the car on the map
            // always sends because the field starts at 0.
            lastArrivalUpdateTime = System.currentTimeMillis();
            // Divides metres by 1000 at scale 3, so 12345 m is sent as 12.345 km.
            double distance_km = DecimalMath.divideDouble(distance, 1000.0, 3);
            // Coordinates are sent as [longitude, latitude], the same order uploadRoutes uses.
            List<Double> crtGnss = Arrays.asList(naviRouter.getCarMarker().getPosition().longitude, naviRouter.getCarMarker().getPosition().latitude);
            // All three callbacks are empty. A failed report has still advanced
            // lastArrivalUpdateTime, so the next attempt waits another minute.
            EasyHttp.post(this)
                    .api(new UpdateArrivalTimeApi().setVmId(orderId)
                            .setGdPlanArrivalTime(eta)
                            .setRemainingMileage(distance_km)
                            .setRemainingTime(time)
                            .setVehicleNo(vehicleNo)
                            .setVehicleRotateAngle(naviRouter.getCarMarker().getRotateAngle())
                            .setCrtGnss(crtGnss))
                    .request(new HttpCallback<HttpData<String>>(this) {

                        @Override
                        public void onSucceed(HttpData<String> response) {

                        }

                        @Override
                        public void onFail(Exception e) {

                        }

                        @Override
                        public void onStart(Call call) {

                        }
                    });

        }

    }

    /**
     * Expects a data URI that carries originGps, destGps and routes. If any of them is missing,
     * the null value makes the replace or split call below throw.
     */
    public final void parseIntentData(boolean isRouted) {
        orderId = getIntent().getData().getQueryParameter("orderId");
        gdMpId = getIntent().getData().getQueryParameter("gdMpId");
        vehicleNo = getIntent().getData().getQueryParameter("vehicleNo");
        tripType = getIntent().getData().getQueryParameter("tripType");
        originGps = getIntent().getData().getQueryParameter("originGps");
        destGps = getIntent().getData().getQueryParameter("destGps");

        // Removing quotes, brackets and spaces turns list-like input such as "['120.1', '30.2']"
        // and plain "120.1,30.2" into the same "120.1,30.2".
        originGps = originGps.replace("'", "");
        originGps = originGps.replace("[", "");
        originGps = originGps.replace("]", "");
        originGps = originGps.replace(" ", "");
        // Plain spaces are already gone at this point, so trim only removes other leading or
        // trailing whitespace such as tabs or newlines.
        originGps = originGps.trim();

        destGps = destGps.replace("'", "");
        destGps = destGps.replace("[", "");
        destGps = destGps.replace("]", "");
        destGps = destGps.replace(" ", "");
        destGps = destGps.trim();

        // The order is longitude first, then latitude. A value with three parts shows a toast and
        // leaves the coordinates unchanged, and a non-numeric part throws NumberFormatException.
        if (originGps.contains(",")) {
            String[] item = originGps.split(",");
            if (item.length == 2) {
                this.originLat = Double.parseDouble(item[1]);
                this.originLng = Double.parseDouble(item[0]);
            } else {
                ToastUtils.show("位置数据错误");
            }
        }


        if (destGps.contains(",")) {
            String[] item = destGps.split(",");
            if (item.length == 2) {
                this.destLat = Double.parseDouble(item[1]);
                this.destLng = Double.parseDouble(item[0]);
            } else {
                ToastUtils.show("位置数据错误");
            }
        }

        routesParam = getIntent().getData().getQueryParameter("routes");

        // Each ';'-separated entry is read as "lng,lat". Empty entries, such as the one a trailing
        // ';' leaves, are skipped. Entries with one part or non-numeric parts throw, and the catch
        // drops them. For example "120.1,30.2;120.3,30.4;" yields two points.
        String[] routesArr = routesParam.split(";");
        routePoints = new ArrayList<>();
        for (String route : routesArr) {
            if (!TextUtils.isEmpty(route)) {
                String[] item = route.split(",");
                try {
                    routePoints.add(new LatLonPoint(Double.parseDouble(item[1]), Double.parseDouble(item[0])));
                } catch (RuntimeException ignore) {
                }
            }
        }


        // 延时2秒请求导航参数接口
        postDelayed(this::fetchNaviParamsAsync, 2000);
        // An empty orderId opens simple navigation, but this method does not return and goes on
        // into startNavi.
        if (TextUtils.isEmpty(orderId)) {
            startSimpleNavi("数据参数错误");
        }

        // Registers naviListener on the shared instance each time this method runs.
        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        aMapNavi.addAMapNaviListener(naviListener);

        startNavi(isRouted);

    }

    /**
     * parseIntentData defers this by 2 seconds, after which the request is built on TaskExecutor.
     */
    private void fetchNaviParamsAsync() {
        TaskExecutor.getInstance().execute(this::requestNaviParams);
    }

    private void requestNaviParams() {

        // Vehicle position is sent as 0.0/0.0, along with the raw routes string. No callback is
        // attached.
        EasyHttp.post(this)
                .api(new NaviParamApi().setOrderId(orderId)
                        .setGdMpId(gdMpId)
                        .setOriginGps(originGps)
                        .setDestGps(destGps)
                        .setRoutes(routesParam)
                        .setVehicleNo(vehicleNo)
                        .setTripType(tripType)
                        .setVehicleLat(0.0)
                        .setVehicleLng(0.0)).request(null);

    }

    /**
     * 启动高德导航
     */
    public final void startNavi(boolean isRouted) {
        // The same overlay options go into both the view options and the new client.
        RouteOverlayOptions2 routeOverlayOptions = RouteOptionsFactory.create(this);
        // initView normally sets naviViewOptions already. This check covers a call that finds it
        // null.
        if (naviViewOptions == null){
            naviViewOptions = new NaviOptions();
        }
        naviViewOptions.setDriverClient(routeOverlayOptions);
        Timber.tag("tag").d("nnn  right :%s", routeOverlayOptions.getPaddingRight());
        naviView.setNaviViewOptions(naviViewOptions);
        // A fresh client is created on every call, so a listener from calculateRoute only ever
        // applies to the client made in the same call.
        naviRouter = new DriverNaviClient(this, naviView, routeOverlayOptions);


        // LatLng takes latitude first, which is the reverse of the longitude-first order used in
        // the URL.
        RoutePlan routePlan = new RoutePlan(0, orderId, new LatLng(originLat, originLng), new LatLng(destLat, destLng), null);
        AMapCarInfo amap = new AMapCarInfo();
        amap.setCarType("1");
        if (getBoolean("FORCE")) {
            routePlan.setRemark(gdMpId);
        }
        // A NaviException thrown inside this block skips its remaining steps, but calculateRoute
        // and setDisplayMode still run afterwards.
        try {

            /**
             * 是否使用内部TTS;
             */
            aMapNavi.setUseInnerVoice(true, true);


            // 关闭多路线模式
            aMapNavi.setMultipleRouteNaviMode(false);
            aMapNavi.setCarInfo(amap);


            naviRouter.setRoute(routePlan);


            aMapNavi.startSpeak();

        } catch (NaviException e) {
            e.printStackTrace();
        }

        // Has to run after naviRouter is reassigned, because calculateRoute sets its listener on
        // that field.
        calculateRoute(isRouted);

        naviRouter.setDisplayMode(3);
    }

    /**
     * 启动简易导航
     */
    public final void startSimpleNavi(String error) {
        // Passes the same data URI on, so the simple screen receives the same order parameters,
        // with the reason in the "ERROR" extra. This activity is not finished here.
        startActivity(new Intent(this, TicketSimpleNaviActivity.class)
                .setData(getIntent().getData())
                .putExtra("ERROR", error));

        // Any exception while stopping speech is swallowed. For example, aMapNavi is still null
        // when an empty orderId triggers this before the first parse has fetched the instance.
        try {
            aMapNavi.stopSpeak();
        } catch (Exception ignored) {

        }
    }


    public static String base64Decode(String base64String) {
        try {
            // The decoded bytes become a String in the platform default charset. An
            // UnsupportedEncodingException gives an empty string, and malformed base64 makes
            // android.util.Base64 throw IllegalArgumentException.
            byte[] decodedBytes = Base64.decode(base64String.getBytes("UTF-8"), Base64.DEFAULT);
            return new String(decodedBytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }


    public final void openDingTalk(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // replyUrl is base64-decoded, then encoded with the one-argument URLEncoder.encode, which
        // uses the platform default charset, and appended as the url parameter of the deep link.
        intent.setData(Uri.parse("dingtalk://dingtalkclient/page/link?url=" + URLEncoder.encode(base64Decode(getIntent().getData().getQueryParameter("replyUrl")))));
        // Nothing starts when no installed app resolves the link. The given context is used both
        // to resolve the link and to start it, and every caller passes this activity.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * 上传路由
     */
    public final void uploadRoutes() {
        // Only the list matching tripType gets filled, and the other one is sent empty.
        List<List<Double>> pickupRouteList = new ArrayList<>();
        List<List<Double>> planRouteList = new ArrayList<>();
        if ("PICKUP".equals(tripType)) {
            // The cache key is orderId followed by tripType, so order "A1" with PICKUP gives
            // "A1PICKUP". The merged list is written back under that key, so cached points carry
            // into the next upload.
            List<List<Double>> pickupRouteListTmp = SpUtils.getList(this, orderId + tripType);
            if (pickupRouteListTmp != null && pickupRouteListTmp.size() > 0) {
                pickupRouteList = buildRoutePoints(pickupRouteListTmp);
            } else {
                pickupRouteList = buildRoutePoints(null);
            }

            SpUtils.putList(this, orderId + tripType, pickupRouteList);
        } else {
            List<List<Double>> planRouteListTmp = SpUtils.getList(this, orderId + tripType);
            if (planRouteListTmp != null && planRouteListTmp.size() > 0) {
                planRouteList = buildRoutePoints(planRouteListTmp);

            } else {
                // With no cached list, a route list of other than two points is sent as given in
                // [lng, lat] order. Exactly two points sends the navigator's path instead.
                if (routePoints.size() != 2) {
                    for (LatLonPoint route : routePoints) {
                        planRouteList.add(Arrays.asList(route.getLongitude(), route.getLatitude()));
                    }
                } else {
                    planRouteList = buildRoutePoints(null);

                }
            }
            SpUtils.putList(this, orderId + tripType, planRouteList);
        }

        EasyHttp.post(this)
                .api(new TripRouteApi()
                        .setVmId(orderId)
                        .setPickupRoute(pickupRouteList)     // 任务接驾点路由集合
                        .setPlanRoute(planRouteList)        // 正常行程途径点路由集合
                )
                .request(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onSucceed(HttpData<String> response) {
                    }

                    @Override
                    public void onFail(Exception e) {

                    }

                    @Override
                    public void onStart(Call call) {

                    }
                });

    }

    /**
     * Starts from the navigator path's coordinates as [lng, lat] pairs. When a cached list is
     * given, cached points are inserted at their own indices for as long as each one is closer to
     * the path's first point than the one before.
     */
    public final List<List<Double>> buildRoutePoints(List<List<Double>> pickupRouteListTmp) {
        List<List<Double>> pickupRouteList = new ArrayList<>();

        // This loop needs aMapNavi to hold a calculated path with a coordinate list.
        for (int i = 0; i < aMapNavi.getNaviPath().getCoordList().size(); i++) {
            Timber.d(i + " Coord lat:" + aMapNavi.getNaviPath().getCoordList().get(i).getLatitude() +
                    " lng:" + aMapNavi.getNaviPath().getCoordList().get(i).getLongitude());
            pickupRouteList.add(Arrays.asList(aMapNavi.getNaviPath().getCoordList().get(i).getLongitude(),
                    aMapNavi.getNaviPath().getCoordList().get(i).getLatitude()));
        }

        // 如果pickupRoute为空的话，就直接返回，否则还要做判断
        if (pickupRouteListTmp == null) {
            return pickupRouteList;
        }


        // 以导航路线的第一个点为基准计算距离，距离持续变小的缓存点依次插入
        if (aMapNavi.getNaviPath() != null && aMapNavi.getNaviPath().getCoordList() != null &&
                aMapNavi.getNaviPath().getCoordList().size() > 0) {
            LatLng referencePoint = new LatLng(aMapNavi.getNaviPath().getCoordList().get(0).getLatitude(),
                    aMapNavi.getNaviPath().getCoordList().get(0).getLongitude());
            // -1 means there is no previous distance yet.
            float distance = -1;
            float min = -1;
            for (int i = 0; i < pickupRouteListTmp.size(); i++) {
                // Cached pairs are stored as [lng, lat], so get(1) is the latitude.
                LatLng point1 = new LatLng(pickupRouteListTmp.get(i).get(1), pickupRouteListTmp.get(i).get(0));
                distance = AMapUtils.calculateLineDistance(referencePoint, point1);
                // The first cached point is inserted at index 0 only if it lies more than 5 m from
                // the reference point. Either way its distance becomes min for the next step.
                if (min == -1) {
                    if (distance > 5) {
                        // 距离大于5米才加入
                        pickupRouteList.add(i, pickupRouteListTmp.get(i));
                    }
                } else {
                    // Each later point is inserted at index i while it is nearer than the previous
                    // one, and the first point that is not nearer ends the scan. For example,
                    // distances 40, 25, 10, 12 insert the first three at indices 0, 1 and 2 and
                    // stop at the fourth.
                    if (distance < min) {
                        pickupRouteList.add(i, pickupRouteListTmp.get(i));
                    } else {
                        break;
                    }
                }
                Timber.d("distance:" + distance);
                min = distance;
            }

        }


        return pickupRouteList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view's lifecycle is forwarded, so it resumes and pauses along with the screen.
        naviView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        naviView.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // This saved state is what initView later hands to naviView.onCreate through savedState.
        naviView.saveState(outState);
    }

    @Override
    public void onDestroy() {
        // naviRouter is null if startNavi never ran. Navigation is paused before super.onDestroy,
        // and the map view is destroyed after it.
        if (naviRouter != null) {
            naviRouter.pauseNavigation();
        }
        super.onDestroy();
        naviView.onDestroy();
    }

    @Override
    @NonNull
    public ImmersionBar initImmersionBar() {
        return super.initImmersionBar().statusBarColor(R.color.color_2196F3).fitsSystemWindows(true);
    }

}
