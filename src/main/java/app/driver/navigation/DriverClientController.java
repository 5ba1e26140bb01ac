/*
 * Runs a driver-side navigation session: it takes a route plan, passes it to the AMap navigation
 * engine, draws the route and markers on a map overlay, and reports progress to a listener. Most
 * work is moved onto a background HandlerThread: public entry points and engine callbacks post
 * integer-coded messages (100 to 109) to ActionHandler, which dispatches them to methods such as
 * updateRoute, updateDisplayState and requestNavi. State is shared through orderState (a
 * RouteState) and routeData (a RouteInfo), which both the callbacks and the handler read and
 * write. The expected order of calls is: construct (which builds the parts through
 * initComponents), call startRoute with a plan, drive progress with selectRoute, and finish with
 * removeRoute, which quits the threads and releases the engine.
 */
package app.driver.navigation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BasePointOverlay;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.logistics.DriverNaviView;
import com.autonavi.amap.mapcore.Inner_3dMap_location;

import java.util.ArrayList;
import java.util.List;

import app.navi.NaviException;
import app.navi.DriverNaviClient.DriverNaviListener;
import app.navi.listener.NaviDataUtil;
import app.navi.listener.NaviEventListener;
import app.navi.listener.NaviListenerAdapter;
import app.navi.route.state.RouteState;
import app.navi.driver.response.DriverNetManager;
import app.navi.driver.response.DriverResponseHandler;
import app.navi.route.segments.RouteSegmentList;
import app.log.AppLogger;
import app.navi.location.LocationProvider;
import app.route.overlay.RouteOverlay;
import app.route.overlay.marker.RouteMarkers;
import app.route.model.RouteInfo;
import app.route.model.TrafficStatus;
import app.stop.model.RouteStop;
import app.route.RouteOverlayOptions2;
import app.route.RoutePlan;
import app.logistics.util.LogisticsUtil;
import app.logistics.util.PreferenceUtil;

public class DriverClientController implements app.driver.navigation.RouteOverlay {
    public Context context;
    /**
     * Mutable session state: status set by selectRoute, phase taken from the plan type, logTag
     * taken from the plan name (used in every log line and as a preference key), plus the
     * timestamps and flags that the throttling logic below relies on.
     */
    public RouteState orderState = new RouteState();
    /**
     * Once the constructor has run, this is never null, because a null argument is replaced by a
     * default instance there.
     */
    public RouteOverlayOptions2 config;


    public AMap map;
    public RouteOverlay overlayManager;
    public List<Poi> orderPois;
    public DriverNaviListener stateCallback;
    public NaviListenerAdapter routeManager;
    public RouteInfo routeData;
    public RouteSegmentList viaPointManager;
    public RoutePlan orderInfo;
    public LocationProvider locationHelper;
    /**
     * Forwards raw fixes to naviHelper.handleLocation, throttled. A fix is forwarded only when a
     * session with route info exists, config allows clicks, naviHelper exists, status is positive,
     * and at least getRefreshInterval ms (5000 when config is absent) have passed since
     * orderState.lastRecalcTime. Example: with an interval of 5000 and the last forward at
     * t=10000, a fix at t=14000 is dropped and one at t=15000 is forwarded.
     */
    public LocationProvider.LocationListener locationCallback = new LocationProvider.LocationListener() {
        @Override
        public final void onLocation(Inner_3dMap_location location) {
            if (location == null) {
                return;
            }
            if (orderState.session != null && orderState.session.getRouteInfo() != null && config.isClickable()) {
                if (naviHelper != null && orderState.status > 0) {
                    long interval = 5000;
                    if (config != null) {
                        interval = config.getRefreshInterval();
                    }
                    long currentTime = System.currentTimeMillis();
                    // The stamp moves only when a fix is forwarded, so dropped fixes never push
                    // back the next allowed forward.
                    if (currentTime - orderState.lastRecalcTime >= interval) {
                        naviHelper.handleLocation(location);
                        orderState.lastRecalcTime = currentTime;
                    }
                }
            }
        }
    };
    public DriverNetManager naviHelper = null;
    public DriverResponseHandler naviHelperListener = null;
    public AMapNavi naviEngine;
    public DriverNaviView naviView = null;
    /**
     * Background looper and its handler. Every postAction and postMessage targets actionHandler,
     * so message-driven work runs on this thread rather than on the caller's thread.
     */
    public ActionThread actionThread;
    public ActionHandler actionHandler;
    /**
     * Via point watched by onLocationChange in phase 1. It is cleared there once the driver is far
     * from it and it is no longer in viaPointManager.
     */
    public RouteStop waypoint = null;


    /**
     * 构建时传入的参数
     *
     * @param context  上下文
     * @param navi     司机端导航界面对象，如果不使用已带的界面，此处传null
     * @param settings 路线显示配置，为null时使用默认配置
     */
    public DriverClientController(Context context, DriverNaviView navi, RouteOverlayOptions2 settings) {
        // The map is taken from the view before initComponents runs, because initComponents
        // installs the info window adapter only when map is non-null.
        naviView = navi;
        if (navi != null) {
            map = navi.getMap();
            // The view receives the settings exactly as passed, including null, before the default
            // below is substituted.
            naviView.setRouteOverlayOptions(settings);
        }
        if (settings == null) {
            settings = new RouteOverlayOptions2();
        }
        config = settings;
        // Keeps the application context instead of the argument. With a null argument this.context
        // stays null and is handed on to every component built next.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        initComponents();
        // Set after the components exist. Each RouteOverlay built later receives this flag.
        orderState.sendingFlag = true;
    }

    /**
     * Throws NaviException for a null plan or an empty name, logging first, before any field
     * changes. On success the plan is forwarded to naviHelper and kept in orderInfo.
     */
    public final void validateAndSetOrder(RoutePlan orderInfo) throws NaviException {
        if (orderInfo == null) {
            AppLogger.warn(true, "", "设置订单信息，订单信息为空！！");
            throw new NaviException("订单信息为空，请正确设置订单信息");
        }
        if (TextUtils.isEmpty(orderInfo.getName())) {
            AppLogger.warn(true, "", "设置订单信息，订单ID为空！！");
            throw new NaviException("订单ID为空，请正确设置订单信息");
        }
        if (naviHelper != null) {
            naviHelper.setOrderInfo(orderInfo);
        }
        this.orderInfo = orderInfo;
    }

    /**
     * 保存订单状态时间戳
     *
     * @param newState
     */
    public final void persistOrderState(int newState) {
        // Acts only when the state actually changes, so persistOrderState must run before
        // routeData.setState stores the new value. The start time comes from loadSavedTimestamp,
        // or from now when that returns 0, and is written both to routeData and to the
        // "amap_logistics_config" preferences under logTag.
        if (routeData.getState() != newState) {
            long timestamp = loadSavedTimestamp();
            if (timestamp == 0) {
                timestamp = System.currentTimeMillis();
            }
            routeData.setStartTime(timestamp);
            PreferenceUtil.putPreference(context, "amap_logistics_config", orderState.logTag, timestamp);
        }
    }

    /**
     * Copies the plan into orderState, gives the engine car info, builds the overlay for phase 0,
     * binds the plan to routeManager, makes sure location is running and posts message 100
     * (stopNaviHelper). Any throwable is logged and swallowed, so startRoute never fails after
     * validation has passed.
     */
    public final void applyOrderInfo(RoutePlan orderInfo) {
        try {
            orderState.session = orderInfo;
            orderState.phase = orderInfo.getType();
            orderState.logTag = orderInfo.getName();
            orderState.extraInfo = orderInfo.getRemark();
            String line = "initOrderInfo 初始化订单信息, orderID: " + orderInfo.getName();
            AppLogger.info(true, orderState.logTag, line);

            if (naviEngine != null) {
                AMapCarInfo carInfo = NaviDataUtil.toCarInfo(orderInfo.getRouteInfo());
                naviEngine.setCarInfo(carInfo);
            }
            // Only phase 0 builds the overlay here. In other phases drawRoutes creates it when the
            // first path is drawn.
            if (orderState.phase == 0) {
                refreshOverlay();
            }
            if (routeData != null) {
                routeData.setProgress(orderInfo.getType());
            }
            if (routeManager != null) {
                routeManager.bindInfo(orderInfo);
            }
            // Does nothing if initComponents already obtained a provider. It retries if that
            // attempt returned null.
            initLocationHelper();
            sendInitMessage();
        } catch (Throwable e) {
            AppLogger.logException(true, orderState.logTag, DriverClientController.class.getName(), "initOrderInfo", "initOrderInfo 发生异常！", e);
        }
    }

    public final void cancelMessages(int type) {
        if (actionHandler == null) {
            return;
        }
        // Removes only pending messages of this type. Messages already being handled are not
        // affected.
        actionHandler.removeMessages(type);
    }

    /**
     * Picks a start time in this order: orderState.elapsedTime if positive, then the value stored
     * under logTag (the default is routeData's start time), then routeData's start time. Example:
     * elapsedTime 0 and a stored value of 5000 return 5000.
     */
    public final long loadSavedTimestamp() {
        if (orderState.elapsedTime > 0) {
            return orderState.elapsedTime;
        }
        Object preference = PreferenceUtil.getPreference(context, "amap_logistics_config", orderState.logTag, routeData.getStartTime());

        // The preference comes back as an Object, so it is converted through its string form to a
        // long.
        long startTime = Long.parseLong(String.valueOf(preference));
        if (startTime > 0) {
            return startTime;
        }
        return routeData.getStartTime();
    }

    public final RouteState getState() {
        return orderState;
    }

    public final RouteOverlayOptions2 getConfig() {
        return config;
    }

    public final DriverNaviListener getStateCallback() {
        return stateCallback;
    }

    public final RouteSegmentList getViaPointManager() {
        return viaPointManager;
    }

    public final AMapNavi getNaviEngine() {
        return naviEngine;
    }

    public final RouteInfo getRouteData() {
        return routeData;
    }
    @Override
    public final void selectRoute(int newState) {
        // Assigned outside the try, so the new status holds even if a later step throws.
        orderState.status = newState;
        try {
            orderState.enabled = true;
            AppLogger.info(true, orderState.logTag, "更新订单状态： " + newState);
            if (naviEngine != null) {
                orderState.routeId = orderState.logTag + "_" + newState;
                naviEngine.getNaviSetting().setLabelId(orderState.routeId);
            }
            switch (newState) {
                case 4:
                    handleFinishedState();
                    break;
                case 2:
                    handleWaitingState();
                    break;
                case 3:
                    handleDeliveringState();
                    break;
                case 1:
                    handleSendingState();
                    break;
                default:
                    routeData.setState(newState);
            }

            if (naviView != null) {
                // Every status change, whichever branch ran, resets the view mode to 0.
                naviView.setViewMode(0);
            }
        } catch (Throwable e2) {
            AppLogger.logException(true, orderState.logTag, "DriverClientController", "setOrderState", "setOrderState 异常！", e2);
        }
    }

    @Override
    public final void startRoute(RoutePlan routePlan) throws NaviException {
        // Validation comes first, so an invalid plan throws before any POI or via point is
        // recorded.
        validateAndSetOrder(routePlan);
        orderState.startPoi = routePlan.getStartPoi();
        orderState.endPoi = routePlan.getEndPoi();
        orderPois = routePlan.getViaPois();
        if (viaPointManager != null) {
            // The via-point list is rebuilt from the new POIs before applyOrderInfo, so route
            // calculation and drawing see the current stops.
            viaPointManager.updateFromPois(orderPois);
        }
        applyOrderInfo(routePlan);
    }

    /**
     * 初始化各个对象
     */
    public final void initComponents() {
        actionThread = new ActionThread("DriverClientActionThread");
        actionThread.start();
        // HandlerThread.getLooper waits until the started thread has prepared its looper, so the
        // handler is always bound to a live looper.
        actionHandler = new ActionHandler(actionThread.getLooper());
        naviHelper = new DriverNetManager(this, context);
        naviHelperListener = new DriverResponseHandler(this);
        naviHelper.setResponseListener(naviHelperListener.getResponseHandler());
        naviEngine = AMapNavi.getInstance(context);
        mapListener = new RouteManagerListener();
        routeManager = new NaviListenerAdapter(naviEngine, mapListener);
        routeData = new RouteInfo();
        viaPointManager = new RouteSegmentList();
        // A config-supplied adapter wins. Otherwise mapListener, whose window methods return null,
        // becomes the adapter.
        if (map != null) {
            if (config != null && config.getInfoWindowAdapter() != null) {
                map.setInfoWindowAdapter(config.getInfoWindowAdapter());
            } else {
                map.setInfoWindowAdapter(mapListener);
            }
        }
        initLocationHelper();
    }

    @Override
    public final void clearRoute() {
        // Shows the existing overlay again. It is the counterpart of hideRoute, and nothing
        // happens if no overlay has been built yet.
        if (overlayManager != null) {
            overlayManager.show();
        }
    }

    @Override
    public final void setListener(DriverNaviListener listener) {
        stateCallback = listener;
    }

    @Override
    public final boolean isShowing() {
        // True for any status other than 0 and 4, except waiting (status 2) in phase 0. Examples:
        // phase 0 with status 2 gives false, phase 1 with status 2 gives true, status 3 gives
        // true.
        if (orderState.status != 0 && orderState.status != 4) {
            if (orderState.phase != 0 || orderState.status != 2) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final void refreshOverlay() {
        // Setting paused makes updateRoute reapply the start and end points after each redraw.
        orderState.paused = true;
        LatLng startPoint;
        if (orderState.startPoi != null) {
            startPoint = orderState.startPoi.getCoordinate();
        } else {
            startPoint = null;
        }
        LatLng endPoint;
        if (orderState.endPoi != null) {
            endPoint = orderState.endPoi.getCoordinate();
        } else {
            endPoint = null;
        }
        // Without a map nothing is drawn, but paused is still set. The overlay is built once and
        // only has its endpoints moved afterwards.
        if (map != null) {
            if (overlayManager == null) {
                overlayManager = new RouteOverlay(map, config, startPoint, endPoint, true, orderState.sendingFlag, orderState.cacheEnabled);
            } else {
                overlayManager.setStartLocation(startPoint);
                overlayManager.setEndLocation(endPoint);
            }
        }
    }

    @Override
    public final void hideRoute() {
        if (overlayManager != null) {
            overlayManager.hide();
        }
    }

    public final void stopLocating() {
        // The listener is detached before the provider is stopped, so no further fix reaches
        // locationCallback.
        if (locationHelper != null) {
            locationHelper.removeListener(locationCallback);
            locationHelper.stopLocation();
        }
    }

    @Override
    public final void removeRoute() {
        if (locationHelper != null) {
            locationHelper.destroy();
        }
        releaseNavi();
        if (actionThread != null) {
            actionThread.quit();
        }
        if (naviHelperListener != null) {
            naviHelperListener.handlerThread.quit();
        }
        if (overlayManager != null) {
            overlayManager.removeAll();
            overlayManager.overlayThread.quit();
        }
        if (naviView != null) {
            naviView.onDestroy();
            naviView = null;
        }
        context = null;
    }

    /**
     * 进入送货状态
     */
    public final void handleSendingState() {
        // Clears the reroute flag, stores the status, deletes the "mpid" attribute from the
        // engine's custom XML route settings and logs the result.
        orderState.reroutePending = false;
        routeData.setState(orderState.status);
        if (naviEngine != null) {
            boolean result = naviEngine.delateCustomXMLElementAttrib(2, "route", "mpid");
            String line = "切换到送货状态，清除备选路线结果：" + String.valueOf(result);
            AppLogger.info(true, orderState.logTag, line);
        }
        // Posts route calculation (104) 100 ms later. Because posting replaces any pending 104,
        // rapid status changes lead to a single calculation.
        postAction(104, 100);
    }

    public final void stopNaviHelper() {
        if (naviHelper == null) {
            return;
        }
        naviHelper.prepareOrderUpload();
    }

    /**
     * 等客状态
     */
    public final void handleWaitingState() {
        if (orderState.phase == 1) {
            return;
        }
        // Dropping a queued calculation first keeps it from restarting navigation after it is
        // stopped below.
        cancelMessages(104);
        if (naviEngine != null) {
            naviEngine.stopNavi();
        }
        if (routeData != null) {
            routeData.clearPoints();
        }
        if (overlayManager != null) {
            overlayManager.clearPolylines();
        }
        if (naviView != null) {
            naviView.setRouteOverlayVisible(false);
        }
        routeData.setState(orderState.status);
        List<LatLng> pointList = routeData.getPoints();
        // The overlay switches to the waiting route type only when no route points remain.
        if (pointList == null || pointList.size() == 0) {
            if (overlayManager != null) {
                overlayManager.setRouteType(orderState.status);
            }
        }
        postAction(102, 0);
    }

    public final void rescheduleRoute() {
        // Handles message 106. If less than uploadIntervalMs has passed since
        // orderState.pendingDelay, it drops the pending 102 and reposts 106 for the remaining
        // time. Otherwise it uploads with both flags true. Example: with an interval of 10000 and
        // 4000 ms passed, 106 comes back in 6000 ms. Without a handler it goes straight to the
        // upload.
        long currentTime = System.currentTimeMillis();
        long passedTime = currentTime - orderState.pendingDelay;
        if (passedTime < orderState.uploadIntervalMs && actionHandler != null) {
            actionHandler.removeMessages(102);
            postAction(106, orderState.uploadIntervalMs - passedTime);
            return;
        }
        requestNavi(true, true);
    }

    /**
     * 送货状态
     */
    public final void handleDeliveringState() {
        // Skipped in phase 1. Otherwise it resets the reroute flag, the drawn points and the
        // distance and time values (type and level) before the new status is stored.
        if (orderState.phase == 1) {
            return;
        }
        orderState.reroutePending = false;
        if (routeData != null) {
            routeData.clearPoints();
            routeData.setType(0);
            routeData.setLevel(0);
        }
        if (overlayManager != null) {
            overlayManager.clearPolylines();
        }
        // Must run before routeData.setState below, because persistOrderState saves a start time
        // only when routeData's state differs from the new one.
        persistOrderState(orderState.status);
        routeData.setState(orderState.status);
        if (naviHelper != null) {
            // Without extraInfo, the mpid element is deleted and the route is queried by order id
            // (101). With extraInfo, mpid is set to it, a pending 101 is cancelled and route
            // calculation (104) is posted.
            if (TextUtils.isEmpty(orderState.extraInfo)) {
                boolean result = AMapNavi.getInstance(context).delateCustomXMLElement(2, "route", "mpid");
                AppLogger.info(true, orderState.logTag, "切换到送货状态，没有mpid，清除导航里的配置，结果：" + String.valueOf(result));
                postAction(101, 0);
                return;
            }
            AppLogger.info(true, orderState.logTag, "切换到送货状态，需要配置mpid：" + orderState.extraInfo);
            AMapNavi.getInstance(context).configXMLElementAttrib(2, "route", "mpid", orderState.extraInfo);
            cancelMessages(101);
            postAction(104, 0);
        }
    }

    public final void updateRoute() {
        // Handles message 105. When routeData.getEndTime() equals the current path's id, the path
        // counts as already drawn and nothing else happens.
        if (routeData != null && naviEngine != null) {
            AMapNaviPath aMapNaviPath = naviEngine.getNaviPath();
            if (aMapNaviPath != null && routeData.getEndTime() == aMapNaviPath.getPathid()) {
                return;
            }
        }
        drawRoutes();
        // A paused overlay (set by refreshOverlay) gets the order's start and end points applied
        // again after the redraw.
        if (orderState.paused && overlayManager != null) {
            LatLng startPoint;
            if (orderState.startPoi != null) {
                startPoint = orderState.startPoi.getCoordinate();
            } else {
                startPoint = null;
            }
            LatLng endPoint;
            if (orderState.endPoi != null) {
                endPoint = orderState.endPoi.getCoordinate();
            } else {
                endPoint = null;
            }
            overlayManager.setStartLocation(startPoint);
            overlayManager.setEndLocation(endPoint);
        }
        // This stamp makes uploadPosition shorten its upload interval to 3000 ms for 60 s after a
        // redraw.
        orderState.lastSegmentDistance = System.currentTimeMillis();
        if (actionHandler != null) {
            // The pending upload (102) is replaced by an upload with the other flag pair (103).
            actionHandler.removeMessages(102);
            postAction(103, 0);
        }
    }


    public final void handleFinishedState() {
        // Stops location and navigation, queues a final upload (102), switches the overlay to the
        // finished type, clears it, turns off auto-zoom with one zoom adjustment, and hides the
        // view overlay.
        stopLocating();
        routeData.setState(orderState.status);
        if (naviEngine != null) {
            naviEngine.stopNavi();
        }
        postAction(102, 0);
        if (overlayManager != null) {
            overlayManager.setRouteType(orderState.status);
            overlayManager.removeAll();
            overlayManager.setAutoZoomEnabled(false);
            overlayManager.adjustZoomLevel();
        }
        if (naviView != null) {
            naviView.setRouteOverlayVisible(false);
        }
    }


    /**
     * 绘制路线
     */
    public final void drawRoutes() {

        try {
            if (routeData == null) {
                routeData = new RouteInfo();
            }
            if (overlayManager != null) {
                overlayManager.clearRoute();
            }
            // offRoute is reset before each draw, so an arrival flag from onArrive or
            // onEmulatorEnd lasts only until the next redraw.
            orderState.offRoute = false;
            AMapNaviPath aMapNaviPath = naviEngine.getNaviPath();
            if (aMapNaviPath == null) {
                // When the engine has no path, the old route has already been cleared above and
                // nothing new is drawn.
                return;
            }
            // History points are copied before fillRouteResult fills routeData from the path.
            syncNaviHelperData();
            NaviDataUtil.fillRouteResult(aMapNaviPath, routeData);
            List<RouteStop> viaPointSegments = null;
            if (viaPointManager != null) {
                viaPointSegments = viaPointManager.getSegments();
            }

            // Sections are reset to an empty list whenever via points exist.
            // generateUserInfoWithRoute then works with the via points for phase 1 or for any plan
            // that has them.
            if (viaPointSegments.size() > 0) {
                routeData.setSections(new ArrayList<>());
            }
            boolean hasWaypoints = false;
            if (orderState.phase == 1) {
                hasWaypoints = true;
            } else {
                if (viaPointSegments.size() > 0) {
                    hasWaypoints = true;
                }
            }
            if (hasWaypoints) {
                NaviDataUtil.generateUserInfoWithRoute(naviEngine, aMapNaviPath, routeData.getPoints(), orderState, viaPointManager, routeData);
            }
            boolean isTrackingActive = false;
            // While waiting (status 2) with uploading set, distance and time are neither
            // overwritten nor reported.
            if (orderState.status == 2 && orderState.uploading) {
                isTrackingActive = true;
            } else {
                isTrackingActive = false;
            }
            if (!isTrackingActive) {
                // Phase 0 takes the distance and time from the path's totals. Other phases report
                // whatever routeData already holds.
                if (orderState.phase == 0) {
                    routeData.setType(aMapNaviPath.getAllLength());
                    routeData.setLevel(aMapNaviPath.getAllTime());
                }
                if (stateCallback != null) {
                    stateCallback.onProgress(routeData.getType(), routeData.getLevel());
                }
            }
            if (map != null) {
                if (overlayManager == null) {
                    LatLng startPoint = null;
                    if (orderState.startPoi != null) {
                        startPoint = orderState.startPoi.getCoordinate();
                    }
                    LatLng endPoint = null;
                    if (orderState.endPoi != null) {
                        endPoint = orderState.endPoi.getCoordinate();
                    }
                    overlayManager = new RouteOverlay(map, config, startPoint, endPoint, true, orderState.sendingFlag, orderState.cacheEnabled);
                }
                // The overlay is built here on first use, then given the route data, the markers
                // and its info window.
                overlayManager.setRouteData(routeData, orderState.offRoute);
                refreshMarkers();
                BasePointOverlay polylineOverlay = overlayManager.getPolylineOverlay();
                if (polylineOverlay != null) {
                    polylineOverlay.showInfoWindow();
                }
            }
        } catch (Throwable e) {
            AppLogger.logException(true, orderState.logTag, "DriverClientController", "drawRoutes", "drawRoutes 异常", e);
        }

    }


    public final void sendInitMessage() {
        // Message 100 leads to stopNaviHelper. It is posted without deduplication, so repeated
        // calls can queue several copies.
        Message message = Message.obtain();
        message.what = 100;
        postMessage(message, null, 0, false);
    }

    @Override
    public final Marker getMarker() {
        // Returns the driver marker's underlying Marker, or null when there is no overlay or no
        // driver marker.
        if (overlayManager != null) {
            RouteMarkers routeMarkers = overlayManager.getDriverMarker();
            if (routeMarkers != null) {
                return (Marker) routeMarkers.getOverlay();
            }
        }
        return null;
    }

    public final void releaseNavi() {

        if (routeManager != null) {
            routeManager.detach();
            routeManager = null;
        }
        if (naviEngine != null) {
            naviEngine.destroy();
            naviEngine = null;
        }
    }

    /**
     * Created in initComponents. It serves as the engine event listener through routeManager and
     * as the default info window adapter.
     */
    public RouteManagerListener mapListener;

    public final void refreshMarkers() {
        // Needs both viaPointManager and an overlay. When cacheEnabled is false,
        // orderState.lastPoint is added to the segment list before the border line is drawn. When
        // it is true, the start and end markers carry firstPoint and lastPoint as their objects.
        List<RouteStop> pointsToUse = null;
        if (viaPointManager != null && overlayManager != null) {
            pointsToUse = viaPointManager.getSegments();
            if (!orderState.cacheEnabled) {
                pointsToUse.add(orderState.lastPoint);
            } else {
                Marker routeMarker = overlayManager.getStartMarker();
                if (routeMarker != null) {
                    if (orderState.firstPoint != null) {
                        routeMarker.setObject(orderState.firstPoint.toMapPoint());
                    }
                }
                Marker endMarker = overlayManager.getEndMarker();
                if (endMarker != null) {
                    if (orderState.lastPoint != null) {
                        endMarker.setObject(orderState.lastPoint.toMapPoint());
                    }
                }
            }
            overlayManager.setBorderLine(pointsToUse, viaPointManager.isUpdating());
        }
    }

    /**
     * 初始化定位
     */
    public final void initLocationHelper() {
        // Runs only while no provider is held. A null from getInstance leaves the field null, so a
        // later call tries again.
        if (locationHelper == null) {
            locationHelper = LocationProvider.getInstance(context);

            if (locationHelper != null) {
                locationHelper.addListener(locationCallback);
                locationHelper.startLocation();
            }
        }
    }

    /**
     * 同步数据
     */
    public final void syncNaviHelperData() {
        // Called by drawRoutes before the path is copied, so the detour points belong to the same
        // redraw.
        if (naviHelper != null) {
            routeData.setDetourPoints(naviHelper.queryHistoryPoints());
        }
    }

    public final void updateDisplayState() {
        // Handles message 104. Route calculation is delegated to NaviDataUtil with the engine, the
        // state, the via points and the listener.
        NaviDataUtil.doCalculateRoute(naviEngine, orderState, viaPointManager, stateCallback);
    }

    public final void resumeNaviHelper() {
        // Handles message 101, posted by handleDeliveringState when the order has no extraInfo.
        if (naviHelper != null) {
            naviHelper.queryRouteByOrderId();
        }
    }

    /**
     * 上传位置
     *
     * @param speed
     * @param position
     * @param status
     * @param visible
     * @param animationRequired
     */
    public final void uploadPosition(float speed, LatLng position, int status, boolean visible, boolean animationRequired) {
        try {
            // A zero latitude or longitude is treated as no fix.
            if (position.latitude == 0 || position.longitude == 0) {
                return;
            }
            if (routeData == null) {
                routeData = new RouteInfo();
            }
            // A position and speed identical to the last stored ones are skipped. onRouteSuccess
            // clears the stored position so that the first fix on a new route always passes.
            if (position.equals(routeData.getLastPosition()) && speed == routeData.getSpeed()) {
                return;
            }

            if (map != null && overlayManager != null) {
                long interval = System.currentTimeMillis() - routeData.getLastPositionTime();
                long minInterval = 3000;
                // The overlay is refreshed at most every 3000 ms, unless animationRequired is set.
                // Example: 3500 ms after the last refresh it runs with an animation duration of
                // 3500.
                if (interval >= minInterval || animationRequired) {
                    boolean hasAnimatedCamera = false;
                    hasAnimatedCamera = tryCameraShift(animationRequired, position, status, visible);
                    routeData.setSpeed(speed);
                    routeData.setLastPosition(position);
                    routeData.setStatus(status);
                    routeData.setVisible(visible);
                    Bundle data = new Bundle();
                    data.putInt("animationDuration", (int) interval);
                    data.putBoolean("isDoAnimate", !animationRequired);
                    Message msg = Message.obtain();
                    msg.what = 109;
                    // When tryCameraShift has just posted a midpoint refresh, this one is delayed
                    // by 50 ms.
                    postMessage(msg, data, hasAnimatedCamera ? 50 : 0, true);
                }
            }
            long currentTime = System.currentTimeMillis();
            int uploadInterval = orderState.uploadIntervalMs;

            // 刚重新绘制路线或已到达时缩短上传间隔
            if (currentTime - orderState.lastSegmentDistance < 60000 || orderState.offRoute) {
                uploadInterval = 3000;
            }

            if (currentTime - orderState.lastResponseTime >= uploadInterval) {
                routeData.setSpeed(speed);
                routeData.setLastPosition(position);
                postAction(102, 0);
                orderState.lastResponseTime = System.currentTimeMillis();
            }
        } catch (Throwable e) {
            AppLogger.logException(true, orderState.logTag, "DriverClientController", "uploadPosition", "uploadPosition 异常！", e);
        }
    }

    /**
     * 发送消息
     *
     * @param type
     * @param delay
     */
    public final void postAction(int type, long delay) {
        // Always deduplicates, so only the latest pending message of a type survives. Example: two
        // posts of 104 within 100 ms leave one.
        Message msg = Message.obtain();
        msg.what = type;
        postMessage(msg, null, delay, true);
    }

    /**
     * 按动画参数刷新路线覆盖物
     *
     * @param data 动画参数
     */
    public final void animateCamera(Bundle data) {
        // Handles message 109. Missing keys default to a duration of 3000 ms with animation on,
        // and the current offRoute flag is passed to the overlay.
        if (data == null) {
            return;
        }
        int animationDuration = data.getInt("animationDuration", 3000);
        boolean isDoAnimate = data.getBoolean("isDoAnimate", true);
        if (overlayManager != null) {
            overlayManager.updateData(routeData, false, orderState.offRoute, animationDuration, isDoAnimate);
        }
    }

    public final void postMessage(Message msg, Bundle data, long delay, boolean deduplicate) {
        if (actionHandler == null) {
            return;
        }
        // With deduplication, any pending message carrying the same code is removed first, so the
        // new one takes its place.
        if (deduplicate) {
            actionHandler.removeMessages(msg.what);
        }
        if (data != null) {
            msg.setData(data);
        }
        // A delay of zero or less sends at once.
        if (delay > 0) {
            actionHandler.sendMessageDelayed(msg, delay);
        } else {
            actionHandler.sendMessage(msg);
        }
    }

    public final void requestNavi(boolean logging, boolean async) {
        // Message 102 calls this with (true, false), 103 with (false, true), and rescheduleRoute
        // with (true, true).
        if (naviHelper != null) {
            naviHelper.uploadTrack(logging, async);
        }
    }

    /**
     * 与上一位置取中点并立即刷新一次覆盖物
     *
     * @param animationRequired 为false时不处理
     * @param position          当前位置
     * @param status            当前路线点索引，与上次不同时不处理
     * @param visible           是否匹配导航路线
     * @return 是否已发送刷新消息
     */
    public final boolean tryCameraShift(boolean animationRequired, LatLng position, int status, boolean visible) {
        // Example: last (30.0, 120.0) and new (30.2, 120.2) give midpoint (30.1, 120.1), which is
        // stored and drawn with a duration of 0. uploadPosition then overwrites it with the real
        // position.
        if (!animationRequired) {
            return false;
        }
        if (status != routeData.getStatus() || routeData.getLastPosition() == null) {
            return false;
        }
        double lat = (position.latitude + routeData.getLastPosition().latitude) / 2.0;
        double lng = (position.longitude + routeData.getLastPosition().longitude) / 2.0;
        LatLng midPoint = new LatLng(lat, lng);
        routeData.setLastPosition(midPoint);
        routeData.setVisible(visible);
        Bundle data = new Bundle();
        data.putInt("animationDuration", 0);
        data.putBoolean("isDoAnimate", !animationRequired);
        Message animMsg = Message.obtain();
        animMsg.what = 109;
        postMessage(animMsg, data, 0, true);
        return true;
    }

    public final class ActionThread extends HandlerThread {
        /**
         * The worker thread for ActionHandler. AppLogger is initialized on it before the first
         * message is handled, and a throwable escaping the loop is printed instead of reaching the
         * thread's uncaught-exception handler.
         */
        public ActionThread(String name) {
            super(name);
        }

        @Override
        public final void onLooperPrepared() {
            try {
                super.onLooperPrepared();
                AppLogger.init(context, true);
                AppLogger.info(true, "", "司机端初始化");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void run() {
            try {
                super.run();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the engine's events through routeManager and updates the shared state and messages.
     * Its info window methods return null and 0.
     */
    public final class RouteManagerListener implements AMap.ImageInfoWindowAdapter, NaviEventListener {
        public final String tag = "DriverClientController$MyDriverRouteManagerListener";


        @Override
        public final void onYawRecalculate() {
            // Set when the engine recalculates after the driver leaves the route.
            // handleSendingState and handleDeliveringState clear it.
            orderState.reroutePending = true;
        }

        @Override
        public final void onRouteSelected(int routeID) {
            String line = "onSelectRouteId routeId:" + routeID;
            AppLogger.info(true, orderState.logTag, "MyDriverRouteManagerListener." + line);
        }

        @Override
        public final void onRouteSuccess(AMapCalcRouteResult calcResult) {
            try {
                AppLogger.info(true, orderState.logTag, (tag + " onCalculateRouteSuccess, ") + "算路成功, 算路类型：" + calcResult.getCalcRouteType());
                if (orderState.status == 3) {
                    AMapNaviPath path = naviEngine.getNaviPath();
                    if (!NaviDataUtil.isSameRoute(path, orderState.routeId)) {
                        String msg = "算路成功,labelId不匹配，丢弃算路结果。当前labelId:" + orderState.routeId + ", 算路结果labelId:" + path.getLabelId();
                        AppLogger.warn(true, orderState.logTag, msg);
                        return;
                    }
                }
                if (orderState.status == 1 || orderState.status == 3) {
                    if (naviView != null) {
                        naviView.setRouteOverlayVisible(true);
                    }
                }

                if (routeData != null) {
                    routeData.setLastPosition(null);
                }
                if (stateCallback != null) {
                    stateCallback.onCalculateRouteSuccess(calcResult);
                }
                if (orderState.status == 2 || naviEngine == null) {
                    return;
                }
                naviEngine.startNavi(orderState.pathType);
                AppLogger.info(true, orderState.logTag, tag + " onCalculateRouteSuccess " + "算路成功, 不是等客状态，直接开始导航");
            } catch (Throwable e) {
                AppLogger.logException(true, orderState.logTag, "DriverRouteController", "onCalculateRouteSuccess", "算路成功回调中出现异常！", e);
            }
        }

        @Override
        public final void onGpsSignalWeak(boolean enabled) {
            // Logs only when the signal is weak, an order is set and the status is below 4
            // (finished).
            if (enabled && !TextUtils.isEmpty(orderState.logTag) && orderState.status < 4) {
                AppLogger.warn(true, orderState.logTag, "司机端，GPS信号弱");
            }
        }

        @Override
        public final void onTrafficUpdate() {
            try {
                if (map == null) {
                    return;
                }
                if (overlayManager == null) {
                    return;
                }
                AMapNaviPath aMapNaviPath = naviEngine.getNaviPath();
                List<TrafficStatus> trafficLinks = new ArrayList<>();
                NaviDataUtil.collectRouteData(aMapNaviPath, new ArrayList<>(), trafficLinks, null);
                if (trafficLinks.size() > 0 && routeData != null) {
                    routeData.setTrafficList(trafficLinks);
                    actionHandler.removeMessages(102);
                    postAction(106, 0);
                    if (overlayManager != null) {
                        overlayManager.setCrossing(trafficLinks);
                    }
                }
            } catch (Throwable e) {
                AppLogger.logException(true, orderState.logTag, tag, "onTrafficStatusUpdate", "", e);
            }
        }

        /**
         * 监听定位更新
         *
         * @param location
         */
        @Override
        public final void onLocationChange(AMapNaviLocation location) {
            // Ignored while status is 0. The route point index is the link's startIndex plus the
            // location's current point index, so startIndex 40 with curPointIndex 5 gives 45. It
            // stays -1 when no link matches.
            try {
                if (orderState.status == 0) {
                    return;
                }
                boolean locationSet = false;
                int segmentIndex = -1;
                int linkIndex = NaviDataUtil.getLinkIndex(location, naviEngine.getNaviPath());
                orderState.currentLatLng = new LatLng(location.getCoord().getLatitude(), location.getCoord().getLongitude());
                orderState.naviLocation = location;
                if (!LogisticsUtil.isListEmpty(routeData.getPoints())) {
                    if (linkIndex != -1 && routeData.getStops() != null) {
                        segmentIndex = routeData.getStops().get(linkIndex).startIndex + location.getCurPointIndex();
                    }
                    locationSet = true;
                }
                uploadPosition(location.getBearing(), orderState.currentLatLng, segmentIndex, location.isMatchNaviPath(), locationSet);
                // In phase 1, once the driver is at least minDistance from the watched waypoint:
                // if it is still listed it is unhidden and recalculation is posted after 100 ms,
                // otherwise it is forgotten.
                if (orderState.phase == 1 && viaPointManager != null && viaPointManager.getSegmentCount() > 0 && waypoint != null) {
                    float distance = AMapUtils.calculateLineDistance(waypoint.getPosition(), orderState.currentLatLng);
                    if (distance >= config.getMinDistance()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("与途经点");
                        sb.append(waypoint.getPosition().toString());
                        sb.append("！距离");
                        sb.append(distance);
                        sb.append("米");
                        if (viaPointManager.containsSegment(waypoint)) {
                            waypoint.setHidden(false);
                            postAction(104, 100);
                            sb.append(", 司机没有到达或者移除途经点");
                            sb.append(", 触发重新算路");
                            AppLogger.warn(true, orderState.logTag, tag + " onLocationChange " + sb.toString());
                        } else {
                            waypoint = null;
                            sb.append("，移除途径点。");
                            AppLogger.info(true, orderState.logTag, tag + " onLocationChange " + sb.toString());
                        }
                    }
                }
            } catch (Throwable e) {
                AppLogger.logException(true, orderState.logTag, tag, "onLocationChange", "", e);
            }
            // Runs even when the body above threw, because it sits outside the try.
            if (actionHandler != null) {
                // 定位更新后暂时清除标记，30秒内无新定位则恢复
                actionHandler.removeMessages(108);
                postAction(107, 0);
                actionHandler.sendEmptyMessageDelayed(108, 30000);
            }
        }

        @Override
        public final void onEmulatorEnd() {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("模拟导航到达 ");
                orderState.offRoute = true;
                if (orderState.status == 1) {
                    sb.append("上货点");
                } else if (orderState.status == 3) {
                    sb.append("目的地");
                }
                if (stateCallback != null) {
                    stateCallback.onArriveDestination();
                }
                AppLogger.info(true, orderState.logTag, sb.toString());
            } catch (Throwable e) {
                AppLogger.logException(true, orderState.logTag, tag, "onEndEmulatorNavi", "", e);
            }
        }

        @Override
        public final void onRouteFailure(AMapCalcRouteResult calcResult) {
            if (calcResult != null) {
                if (calcResult.getCalcRouteType() == 200) {
                    postAction(104, 0);
                    return;
                }
                String errorInfo = "导航算路失败！！！calcRouteType: " + calcResult.getCalcRouteType()
                        + ", errorCode: " + calcResult.getErrorCode()
                        + ", detail: " + calcResult.getErrorDetail();
                AppLogger.warn(true, orderState.logTag, errorInfo);
                if (stateCallback != null) {
                    try {
                        stateCallback.onCalculateRouteFailure(calcResult);
                        stateCallback.onError(1001, NaviDataUtil.buildErrorMessage(calcResult));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public final void onArrive() {
            try {
                orderState.offRoute = true;
                StringBuilder sb = new StringBuilder();
                sb.append("导航到达 ");

                if (orderState.status == 1) {
                    sb.append("上货点");
                } else if (orderState.status == 3) {
                    sb.append("目的地");
                }
                if (stateCallback != null) {
                    stateCallback.onArriveDestination();
                }
                AppLogger.info(true, orderState.logTag, sb.toString());
            } catch (Throwable e) {
                AppLogger.logException(true, orderState.logTag, tag, "onArriveDestination", "", e);
            }
        }

        @Override
        public final void onCongestionUpdate(NaviCongestionInfo congestionInfo) {
            // Only stored. Nothing in this class reads it again.
            orderState.congestionInfo = congestionInfo;
        }

        @Override
        public final void onWayPointArrive() {
            if (viaPointManager != null) {
                RouteStop point = viaPointManager.getFirstActiveSegment();
                if (point != null) {
                    try {
                        AppLogger.warn(true, orderState.logTag, "到达途径点, latlng: " + point.getPosition().toString());
                        if (orderState.phase == 0) {
                            point.setHidden(true);
                        }
                        refreshMarkers();
                    } catch (Throwable e) {
                        AppLogger.logException(true, orderState.logTag, tag, "onArrivedWayPoint", "", e);
                    }
                    if (stateCallback != null) {
                        stateCallback.onRouteChanged(point);
                    }
                }
            }
        }

        @Override
        public final void onNaviInfoUpdate(NaviInfo naviInfo) {
            try {
                routeData.setType(naviInfo.getPathRetainDistance());
                routeData.setLevel(naviInfo.getPathRetainTime());
                routeData.setTag(naviInfo.getCurrentRoadName());
                if (orderState.lastPoint != null) {
                    orderState.lastPoint.setDistance(routeData.getType());
                    orderState.lastPoint.setCount(routeData.getLevel());
                }
                orderState.naviInfo = naviInfo;

                // 存在途经点时更新途经点信息
                if (viaPointManager != null && viaPointManager.getSegmentCount() > 0) {
                    int totalTravelTime = naviInfo.getCurStep();
                    int currentRoadRetainTime = naviInfo.getCurStepRetainTime();
                    int currentRoadRetainDistance = naviInfo.getCurStepRetainDistance();
                    NaviDataUtil.updateRouteNodes(naviEngine, totalTravelTime, currentRoadRetainTime, currentRoadRetainDistance, viaPointManager, orderState, routeData);
                }
                if (stateCallback != null) {
                    // A throwing listener is isolated here, so the info window below is still
                    // refreshed.
                    try {
                        stateCallback.onProgress(routeData.getType(), routeData.getLevel());
                    } catch (Throwable e2) {
                        e2.printStackTrace();
                    }
                }
                if (overlayManager != null) {
                    BasePointOverlay polylineOverlay = overlayManager.getPolylineOverlay();
                    if (polylineOverlay != null) {
                        polylineOverlay.showInfoWindow();
                    }
                }
            } catch (Throwable e3) {
                AppLogger.logException(true, orderState.logTag, tag, "onNaviInfoUpdate", "", e3);
            }
        }

        @Override
        public final void onPathUpdate() {
            if (actionHandler != null) {
                actionHandler.removeMessages(103);
                actionHandler.removeMessages(106);
                actionHandler.removeMessages(102);
                postAction(105, 200);
            }
        }

        @Override
        public final View getInfoContents(Marker marker) {
            return null;
        }

        @Override
        public final View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public final long getInfoWindowUpdateTime() {
            return 0;
        }
    }

    /**
     * Runs every coded message on the action thread. Any throwable is logged and the loop keeps
     * going.
     */
    public final class ActionHandler extends Handler {
        public final String name;

        public ActionHandler(Looper looper) {
            super(looper);
            name = "DriverClientController$ActionHandler";
        }

        @Override
        public final void handleMessage(Message message) {
            try {
                switch (message.what) {
                    // 刷新覆盖物
                    case 109:
                        animateCamera(message.getData());
                        return;
                    // 重新绘制路线
                    case 105:
                        updateRoute();
                        return;
                    // 107 and 108 are posted by onLocationChange: 107 clears trackingEnabled
                    // immediately and 108 sets it again after 30 s.
                    case 107:
                        orderState.trackingEnabled = false;
                        return;
                    case 108:
                        orderState.trackingEnabled = true;
                        return;
                    // Posted by sendInitMessage after order info is applied.
                    case 100:
                        stopNaviHelper();
                        return;
                    case 101:
                        resumeNaviHelper();
                        return;
                    // 算路
                    case 104:
                        updateDisplayState();
                        return;
                    // Posted by onTrafficUpdate and by rescheduleRoute itself.
                    case 106:
                        rescheduleRoute();
                        return;
                    // 102 uploads with (true, false) and 103 with (false, true). updateRoute swaps
                    // a pending 102 for 103.
                    case 102:
                        requestNavi(true, false);
                        return;
                    case 103:
                        requestNavi(false, true);
                        return;
                    default:
                }
            } catch (Throwable e) {
                AppLogger.logException(true, orderState.logTag, name, "handleMessage", e.getMessage(), e);
            }
        }
    }


}
