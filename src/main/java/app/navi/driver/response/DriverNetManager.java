/*
 * Sends driver-side data to the logistics backend and runs its queries: order info, vehicle
 * positions, route track with traffic and stop data, route lookup by order id, and history track
 * points. Every method reads the shared RouteState taken from the controller at construction, plus
 * orderId, routePlan, context and logEnabled from BaseNetManager. Order upload, vehicle upload and
 * route query run as TaskExecutor background tasks, while uploadTrack, both track uploads and
 * queryHistoryPoints run on the caller's thread. Track upload and route query results go out
 * through postMessage with a type code from 3001 to 3004, and uploadTrack uses state.routeChanged
 * to decide when route points are attached.
 */
package app.navi.driver.response;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Pair;

import app.driver.navigation.DriverClientController;
import app.log.AppLogger;
import app.logistics.BaseNetManager;
import app.logistics.track.HistoryQueryResponse;
import app.logistics.track.TrackRequestParams;
import app.logistics.upload.ProcessResult;
import app.logistics.upload.TransportInfo;
import app.logistics.upload.TransportInfoParcel;
import app.logistics.upload.TransportUploadRequest;
import app.logistics.util.LogisticsUtil;
import app.logistics.util.TaskExecutor;
import logistics.order.OrderInfo;
import logistics.order.OrderSaveRequest;
import logistics.order.OrderUploadRequest;
import logistics.route.RouteBinRequest;
import logistics.route.RouteBinResult;
import logistics.route.RouteQueryParams;
import logistics.track2.TrackRecord;
import logistics.track2.TrackSegment;
import logistics.vehicle.ApiResponse;
import logistics.vehicle.VehicleInfo;
import logistics.vehicle.VehicleUpload;
import logistics.vehicle.VehicleUploadData;
import logistics.vehicle.VehicleUploadRequest;
import app.navi.NaviException;
import app.navi.route.segments.RouteSegmentList;
import app.navi.route.state.RouteState;
import app.route.CarParams;
import app.route.model.RouteInfo;
import app.stop.model.RouteLink;
import app.stop.model.RouteStop;
import app.stop.model.StopGroup;
import app.tts.DeviceUtil;
import app.tts.ErrorReporter;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class DriverNetManager extends BaseNetManager {

    /**
     * Shared session state, taken once from the controller, so later controller changes to its
     * state object are not seen here.
     */
    public final RouteState state;

    /**
     * Supplies the navigation engine, via-point manager, route data and config. The constructor
     * dereferences it, so it must be non-null at construction.
     */
    public DriverClientController controller = null;

    public DriverNetManager(DriverClientController controller, Context context) {
        super(context);
        // Logging is switched on for every instance. The flag is passed to each AppLogger call
        // below.
        this.logEnabled = true;
        this.controller = controller;
        this.state = controller.getState();
    }

    /**
     * Sends the upload synchronously on the calling thread and casts the reply to ApiResponse. A
     * NaviException from the request is left to the caller.
     */
    public final ApiResponse sendVehicleInfo(VehicleUpload vehicleInfo) throws NaviException {
        VehicleUploadRequest request = new VehicleUploadRequest(context, vehicleInfo);
        return (ApiResponse) request.send();
    }

    /**
     * Copies order id, phase, status, endpoints, via-point segments and route info from the shared
     * state into a new OrderInfo, stamps it with the current time, and hands it to
     * uploadOrderInfo, which sends it on a background thread.
     */
    public final void prepareOrderUpload() {
        OrderInfo order = new OrderInfo();
        order.orderId = this.orderId;
        order.orderType = this.state.phase;
        order.orderStatus = this.state.status;
        order.startPoint = this.state.startPoi;
        order.endPoint = this.state.endPoi;
        order.viaPoints = this.controller.getViaPointManager().getSegments();
        order.vehicle = this.state.session.getRouteInfo();
        order.timestamp = System.currentTimeMillis();
        this.uploadOrderInfo(order);
    }
    /**
     * Queues a vehicle upload for the given location. The task does nothing while routePlan is
     * null, which also keeps uploadVehicleInfo from dereferencing a null routePlan. Any failure,
     * including a NumberFormatException from the vehicle type, is only printed.
     */
    public final void handleLocation(final Location location) {
        try {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (routePlan == null) {
                            return;
                        }
                        uploadVehicleInfo(location);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Sends the order in a background task and never reports a result: NaviException and other
     * failures are only logged, and nothing is posted to listeners.
     */
    public final void uploadOrderInfo(final OrderInfo orderInfo) {
        try {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppLogger.info(logEnabled, orderId, "司机端，上传订单信息");
                        if (AppLogger.verbose) {
                            AppLogger.debug("司机端，上传订单信息， params:" + orderInfo.toString(), logEnabled);
                        }
                        OrderUploadRequest request = new OrderUploadRequest(orderInfo);
                        OrderSaveRequest orderSaveRequest = new OrderSaveRequest(context, request);
                        orderSaveRequest.send();
                    } catch (NaviException e) {
                        AppLogger.logException(logEnabled, orderId, "DriverNetManager", "uploadOrderInfo", "司机端，上传订单信息, 失败！！", e);
                    } catch (Throwable t) {
                        AppLogger.logException(logEnabled, orderId, "DriverNetManager", "uploadOrderInfo", "司机端，上传订单信息, 出现异常！！", t);
                    }
                }
            });
        } catch (Throwable t) {
            AppLogger.logException(logEnabled, orderId, "DriverNetManager", "uploadOrderInfo", "", t);
        }
    }

    /**
     * 同步上传司机位置，结果以 3002 消息发出
     */
    public final void uploadRouteTrack(TransportInfoParcel data) {
        // Result code 3002 is posted whether or not the upload succeeds.
        int dataType = 3002;

        // Stays 1003 when send returns null or throws, so those cases are logged as failures
        // below.
        int resultCode = 1003;
        ProcessResult processResultInfo = null;
        TransportUploadRequest request = new TransportUploadRequest(this.context, data);
        try {
            if (AppLogger.verbose) {
                AppLogger.debug("上传司机位置", this.logEnabled);
            }
            request.async = false; // 不使用异步方式发送请求
            processResultInfo = (ProcessResult) request.send();
            resultCode = processResultInfo != null ? processResultInfo.code : 1003;
        } catch (NaviException e) {
            processResultInfo = new ProcessResult();
            processResultInfo.code = 1003;
            processResultInfo.message = e.getErrorMessage();
            AppLogger.warn(this.logEnabled, this.orderId, String.format("上传司机位置，失败！错误码：%s", e.getErrorCode()));
        } catch (Throwable t) {
            // For a non-NaviException failure the posted result is null, so receivers of 3002 must
            // accept a null payload.
            ErrorReporter.report(t, "DriverNetManager", "uploadRouteTrackSync");
        } finally {
            postMessage(dataType, processResultInfo);
        }
        // Here both 0 and 10000 count as success. After a NaviException resultCode is still 1003,
        // so that failure is logged a second time.
        if (resultCode != 0 && resultCode != 10000) {
            AppLogger.warn(true, this.orderId, String.format("上传司机位置，失败！错误码：%s", resultCode));
        }
    }

    /**
     * Builds one TransportInfo snapshot from the state and route data and uploads it. isUiMessage
     * with no location fix takes the uploadRouteTrack path; every other call goes through
     * uploadRouteTrackSync. Nothing is sent when status is 0, orderId is empty, or there is no
     * route data or last position.
     */
    public final void uploadTrack(boolean isUiMessage, boolean isLocationFix) {
        try {
            int status = this.state.status;
            RouteInfo routeData = this.controller.getRouteData();
            if (status == 0) {
                return;
            }
            if (LogisticsUtil.isNullString(this.orderId) || routeData == null || routeData.getLastPosition() == null) {
                return;
            }
            // Route points are left out only for a UI message while routeChanged is set. For
            // example, isUiMessage=true with routeChanged=true gives isRouteUploadTask=false, so
            // no points are sent, and traffic is sent only if isLocationFix is true.
            boolean isRouteChanged = this.state.routeChanged && isUiMessage;
            boolean isRouteUploadTask = !isRouteChanged;
            // 是否上传路径和状态信息
            boolean isRouteTrace = status == 2 && this.state.uploading;
            // After negation, points are suppressed only when status is 2 and the state is
            // uploading.
            isRouteTrace = !isRouteTrace;
            TransportInfo transportInfo = new TransportInfo();
            transportInfo.transportId = this.orderId;
            transportInfo.orderStatus = status;
            if (isRouteUploadTask && isRouteTrace) {
                transportInfo.pathId = String.valueOf(routeData.getEndTime());
                transportInfo.points = routeData.getPoints();
            }
            if ((isRouteUploadTask || isLocationFix) && routeData.getTrafficList() != null && routeData.getTrafficList().size() > 0) {
                transportInfo.trafficStatus = LogisticsUtil.formatSegmentRanges(routeData.getTrafficList());
            }
            // Phase 1 sends the state's route links as user info. Other phases send a stop group
            // built from the via-point segments.
            if (this.state.phase == 1) {
                List<RouteLink> list = this.state.segments;
                if (list != null && list.size() > 0) {
                    transportInfo.userInfos = LogisticsUtil.formatTrackSegments(list);
                }
            } else {
                List<RouteStop> stopList = null;
                RouteSegmentList viaPointManager = this.controller.getViaPointManager();
                if (viaPointManager != null) {
                    stopList = viaPointManager.getSegments();
                }
                StopGroup stopGroup = new StopGroup();
                boolean hasStops = stopList != null && stopList.size() > 0;
                if (hasStops) {
                    stopGroup.setStops(stopList);
                }
                // Start and end POIs are added only while paused, and only when there are stops or
                // this is a route-upload call.
                if (this.state.paused && (hasStops || isRouteUploadTask)) {
                    stopGroup.setStart(this.state.startPoi);
                    stopGroup.setEnd(this.state.endPoi);
                }
                // userInfos is set only if the group ended up with stops or endpoints, so an empty
                // group sends nothing.
                if (stopGroup.hasAny()) {
                    transportInfo.userInfos = LogisticsUtil.buildStopGroupJson(stopGroup);
                }
            }
            transportInfo.position = routeData.getLastPosition();
            transportInfo.direction = routeData.getSpeed();
            transportInfo.distance = routeData.getType();
            transportInfo.duration = routeData.getLevel();
            transportInfo.tollCost = routeData.getOffset();
            transportInfo.trafficLightCount = routeData.getIndex();
            TransportInfoParcel data = new TransportInfoParcel(transportInfo);
            if (isRouteUploadTask) {
                // Cleared before sending and set again below only after a successful route upload.
                // A failed upload therefore leaves it false, and the next UI message will include
                // points again.
                this.state.routeChanged = false;
            }
            if (isUiMessage && !isLocationFix) {
                uploadRouteTrack(data);
                return;
            }
            // routeChanged is restored only on code 10000 from a route-upload call, and
            // pendingDelay records when that happened.
            boolean uploadSucceed = uploadRouteTrackSync(data);
            if (uploadSucceed && isRouteUploadTask) {
                this.state.routeChanged = true;
                this.state.pendingDelay = System.currentTimeMillis();
            }
        } catch (Throwable e) {
            // Every error, including a bad state or a failed upload, ends here and is logged. The
            // caller sees no exception.
            AppLogger.logException(true, this.orderId, "DriverNetManager", "uploadTrack", "uploadTrack 异常！", e);
        }
    }

    /**
     * Builds a single-vehicle "vehicles" message from the location and the routePlan's car
     * parameters and sends it synchronously. It requires a location, a non-empty routePlan name,
     * car params and a vehicle id, or it logs a warning and returns.
     */
    public final void uploadVehicleInfo(Location data) {
        CarParams vehicle = this.routePlan.getRouteInfo();
        if (data == null || TextUtils.isEmpty(routePlan.getName()) || vehicle == null || TextUtils.isEmpty(vehicle.getVehicleId())) {
            AppLogger.warn(true, this.routePlan.getName(), "doVehicleInfoUpload 上传车辆轨迹信息， 关键信息为空，无法进行上传");
            return;
        }
        AppLogger.info(true, routePlan.getName(), "doVehicleInfoUpload 上传车辆轨迹信息");

        VehicleUploadData uploadData = new VehicleUploadData();
        uploadData.key = DeviceUtil.getKey(this.context);
        // A fresh random UUID gives each upload its own message id.
        uploadData.msgId = UUID.randomUUID().toString();
        uploadData.time = System.currentTimeMillis();
        uploadData.type = "vehicles";

        List<VehicleInfo> vehicles = new ArrayList<VehicleInfo>();
        VehicleInfo info = new VehicleInfo();
        info.city = this.state.versionCode;
        info.vehicleId = vehicle.getVehicleId();
        // Integer.parseInt throws on a non-numeric vehicle type. That exception is not caught here
        // and reaches the caller.
        info.vehicleType = Integer.parseInt(vehicle.getVehicleType());
        info.energyType = vehicle.getEnergyType();
        info.state = vehicle.getState();
        info.vehiclePlate = vehicle.getVehiclePlate();
        info.vehicleSize = vehicle.getVehicleSize();
        info.vehicleLength = vehicle.getVehicleLength();
        info.vehicleHeight = vehicle.getVehicleHeight();
        info.vehicleWidth = vehicle.getVehicleWidth();
        info.vehicleWeight = vehicle.getVehicleWeight();
        info.vehicleLoad = vehicle.getVehicleLoad();
        info.vehicleAxle = vehicle.getVehicleAxle();
        info.vehicleLoadSize = vehicle.getVehicleLoadSize();
        info.vehicleLoadLength = vehicle.getVehicleLoadLength();
        info.vehicleLoadHeight = vehicle.getVehicleLoadHeight();
        info.vehicleLoadWidth = vehicle.getVehicleLoadWidth();
        // The routePlan name is sent as the order id, the same value that is checked and logged
        // above.
        info.orderId = this.routePlan.getName();
        info.location = new LatLng(data.getLatitude(), data.getLongitude());
        info.accuracy = LogisticsUtil.truncateToDigits(data.getAccuracy(), 3);
        info.speed = LogisticsUtil.truncateToDigits(data.getSpeed(), 3);
        info.direction = LogisticsUtil.truncateToDigits(data.getBearing(), 4);
        info.height = LogisticsUtil.truncateToDigits(data.getAltitude(), 3);
        info.timestamp = data.getTime();
        info.deviceTime = System.currentTimeMillis();
        // Navigation location, current road name and destination are optional and are left unset
        // when the state lacks them.
        if (this.state.currentLatLng != null) {
            info.naviLocation = this.state.currentLatLng;
        }
        if (this.state.naviInfo != null) {
            info.roadInfo = this.state.naviInfo.getCurrentRoadName();
        }
        if (this.state.endPoi != null) {
            info.destination = this.state.endPoi.getCoordinate();
        }
        vehicles.add(info);
        uploadData.vehicles = vehicles;

        VehicleUpload vehicleUpload = new VehicleUpload(uploadData);
        try {
            // Send failures are dropped silently. Only NaviException is caught, so other errors
            // still propagate.
            sendVehicleInfo(vehicleUpload);
        } catch (NaviException e) {
            // 上传失败时忽略
        }
    }

    /**
     * Sends the snapshot on the calling thread and returns true only for code 10000. The posted
     * type shows the content: 3003 when points are present, otherwise 3004 when traffic status is
     * set, otherwise 3002.
     */
    public final boolean uploadRouteTrackSync(TransportInfoParcel data) {
        int dataType = 3002;
        // Stays empty for the 3002 case, so no info line is logged and the failure message has no
        // prefix.
        String dataTypeMessage = "";
        int resultCode = 1003;
        ProcessResult processResultInfo = null;
        try {
            if (data.getTransportInfo().points != null && data.getTransportInfo().points.size() > 0) {
                dataType = 3003;
                dataTypeMessage = "上传轨迹数据";
            } else if (data.getTransportInfo().trafficStatus != null) {
                dataType = 3004;
                dataTypeMessage = "上传路况数据";
            }
            if (!TextUtils.isEmpty(dataTypeMessage)) {
                AppLogger.info(this.logEnabled, this.orderId, dataTypeMessage);
            }
            TransportUploadRequest request = new TransportUploadRequest(this.context, data);
            processResultInfo = (ProcessResult) request.send();
            resultCode = processResultInfo != null ? processResultInfo.code : 1003;
        } catch (NaviException e) {
            processResultInfo = new ProcessResult();
            processResultInfo.code = 1003;
            processResultInfo.message = e.getErrorMessage();
            AppLogger.warn(this.logEnabled, this.orderId, String.format("%s失败！错误码：%s", dataTypeMessage, e.getErrorCode()));
        } catch (Throwable t) {
            // After an unexpected error the posted result is null and resultCode is still 1003, so
            // the method returns false.
            ErrorReporter.report(t, "DriverNetManager", "uploadRouteTrackSync");
        } finally {
            postMessage(dataType, processResultInfo);
        }
        if (resultCode == 10000) {
            return true;
        }
        AppLogger.warn(true, this.orderId, String.format("%s失败！错误码：%s", dataTypeMessage, resultCode));
        return false;
    }

    /**
     * Reads the route SDK and encoder versions on the calling thread, then requests the route for
     * orderId in a background task. It returns without posting anything if the controller or
     * navigation engine is null.
     */
    public final void queryRouteByOrderId() {
        int dataType = 3001;
        try {
            if (this.controller == null) {
                return;
            }
            final RouteQueryParams params = new RouteQueryParams();
            params.setOrderId(this.orderId);
            AMapNavi aMapNavi = this.controller.getNaviEngine();
            if (aMapNavi == null) {
                return;
            }
            int sdkVersion = aMapNavi.getRouteSdkVersion();
            int routeVersion = aMapNavi.getRouteVersion();
            params.setSdkVersion(String.valueOf(sdkVersion));
            params.setEncoderVersion(String.valueOf(routeVersion));

            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    RouteBinResult response = null;
                    try {
                        AppLogger.info(logEnabled, orderId, "司机端，根据订单号查询路线");

                        RouteBinRequest request = new RouteBinRequest(context, params);
                        // 发送系统请求
                        response = (RouteBinResult) request.send();
                    } catch (NaviException e) {
                        // A NaviException becomes a RouteBinResult carrying the error code and
                        // message, so listeners of 3001 get a result object. Other failures post
                        // null.
                        response = new RouteBinResult();
                        response.code = e.getErrorCode();
                        response.message = e.getErrorMessage();

                        AppLogger.warn(logEnabled, orderId, "司机端，根据订单号查询路线失败，错误码：" + e.getErrorCode());
                    } catch (Throwable t) {
                        AppLogger.warn(logEnabled, orderId, "司机端，根据订单号查询路线失败，异常信息：" + t.getMessage());
                    } finally {
                        postMessage(dataType, response);
                    }
                }
            });
        } catch (Throwable t) {
            ErrorReporter.report(t, "DriverNetManager", "queryRouteBinByOrderId");
        }
    }

    /**
     * Runs synchronously and returns the history track points for orderId, cut at the point
     * nearest the route start. It returns null unless the engine and path exist, status is 3,
     * history is enabled, routePlan is set and orderId is non-empty. It also returns null on any
     * failure.
     */
    public final List<LatLng> queryHistoryPoints() {
        if (controller.getNaviEngine() == null) {
            return null;
        }
        AMapNaviPath naviPath = controller.getNaviEngine().getNaviPath();
        if (naviPath == null) {
            return null;
        }
        // Captured before the gate checks and used as the query's end time. The start time is the
        // timestamp the controller has saved.
        long endTime = System.currentTimeMillis();
        // 仅在状态为 3 时查询历史轨迹
        if (this.state.status != 3) {
            return null;
        }
        // 未开启历史轨迹功能时不查询
        if (!this.controller.getConfig().isHistoryEnabled()) {
            return null;
        }
        if (this.routePlan == null) {
            return null;
        }
        try {
            if (TextUtils.isEmpty(this.orderId)) {
                return null;
            }
            TrackRequestParams params = new TrackRequestParams();
            params.setKey(DeviceUtil.getKey(this.context));
            params.setOrderId(this.orderId);
            params.setStartTime(this.controller.loadSavedTimestamp());
            params.setEndTime(endTime);
            params.enablePoints();
            // Both start and end locations are sent as 0,0 coordinates.
            params.setStartLocation(new LatLng(0, 0));
            params.setEndLocation(new LatLng(0, 0));
            HistoryQueryResponse result = LogisticsUtil.requestTrackHistory(this.context, params, true);
            //查询历史轨迹
            if (result != null) {
                TrackRecord trackRecord = result.record;
                if (trackRecord != null && trackRecord.segments != null && trackRecord.segments.size() > 0) {
                    //取第一次历史轨迹数据
                    TrackSegment segment = trackRecord.segments.get(0);
                    List locations = segment.getPoints();
                    if (locations != null && locations.size() > 0) {
                        if (AppLogger.verbose) {
                            AppLogger.debug("查询历史轨迹，历史轨迹点个数：" + locations.size(), true);
                        }
                        List<LatLng> locationList = LogisticsUtil.toLatLngList(locations);
                        NaviLatLng start = naviPath.getCoordList().get(0);
                        NaviLatLng height = naviPath.getCoordList().get(1);
                        LatLng startPosition = new LatLng(start.getLatitude(), start.getLongitude());
                        // The heading runs from the first to the second path coordinate. A path
                        // with fewer than two coordinates throws here, and the catch below turns
                        // that into a null return.
                        float direction = LogisticsUtil.getHeadingBetween(startPosition, new LatLng(height.getLatitude(), height.getLongitude()));
                        Pair shortestDistance = SpatialRelationUtil.calShortestDistancePoint(locationList, startPosition, direction, 2.0F);
                        if (shortestDistance != null) {
                            // Trims the history at the point nearest the route start. subList
                            // excludes its end index, so first + 1 keeps that nearest point: with
                            // 10 points and the nearest at 3, index is 4 and points 0 to 3 are
                            // kept. If the nearest is the last point (9), the cap of size
                            // gives 10, which keeps it.
                            int index = Math.min((Integer) shortestDistance.first + 1, locationList.size());
                            locationList = locationList.subList(0, index);
                        }
                        return locationList;
                    } else {
                        AppLogger.warn(true, this.orderId, "司机端, 查询历史轨迹，轨迹中没有位置点！！");
                    }
                } else {
                    AppLogger.warn(true, this.orderId, "司机端, 查询历史轨迹，没有轨迹数据！！");
                }
            }
        } catch (Throwable t) {
            AppLogger.logException(true, this.orderId, "DriverNetManager", "doQueryHistoryPoints", "查询历史轨迹 异常！", t);
        }
        return null;
    }
}
