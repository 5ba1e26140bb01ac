/*
 * Static helpers that turn an AMap navigation path into the app's route data and start driver
 * route calculation. fillRouteResult calls collectRouteData to flatten every step's links into one
 * point list, with a per-link index range list and a traffic range list, then copies toll, traffic
 * light count and starting heading into a RouteInfo. generateUserInfoWithRoute then puts waypoint
 * indexes onto the segment list and calls updateRouteNodes. When the path has no waypoint indexes,
 * calcWayPointIndexes rebuilds them by nearest-point search over result.getPoints(), so the
 * result's points must already be set, as fillRouteResult does. doCalculateRoute picks the end POI
 * and whether to send waypoints from RouteState phase and status, then asks AMapNavi to calculate.
 */
package app.navi.listener;

import android.annotation.TargetApi;
import android.util.Pair;

import app.navi.DriverNaviClient;
import app.navi.ErrorMessages;
import app.log.AppLogger;
import app.route.model.RouteInfo;
import app.route.model.RouteLink;
import app.route.model.TrafficStatus;
import app.stop.model.RouteStop;
import app.route.CarParams;
import app.navi.route.segments.RouteSegmentList;
import app.navi.route.state.RouteState;
import app.logistics.util.LogisticsUtil;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据工具类
 */
public final class NaviDataUtil {

    /**
     * 根据路线更新行程点信息
     */
    public static void generateUserInfoWithRoute(AMapNavi navi, AMapNaviPath path, List<LatLng> pathPoints, RouteState state, RouteSegmentList nodes, RouteInfo result) {
        // Every failure, such as a path with no steps or empty pathPoints, is only logged by the
        // catch below, so nodes and result may be left partly updated.
        try {
            // 终点位置
            int endIndex = pathPoints.size() - 1;

            // 推算途径点索引
            int[] pathWayptIndexes = path.getWayPointIndex();
            // Falls back to nearest-point search; the result can still be null when nodes is null
            // or has no segments, and applyWayPoints receives that null.
            if (pathWayptIndexes == null) {
                pathWayptIndexes = calcWayPointIndexes(nodes, state.segments, result);
            }

            // 更新最后终点的索引位移
            final RouteStop last = state.lastPoint;
            // The final stop takes the end index plus the whole path's length and time, stored
            // through setWeight, setDistance and setCount.
            if (last != null) {
                last.setWeight(endIndex);
                last.setDistance(path.getAllLength());
                last.setCount(path.getAllTime());
            }

            // 应用途径点
            if (nodes != null) {
                // Without a segment list, waypoints are not applied, and updateRouteNodes below
                // also returns at once.
                nodes.applyWayPoints(path, pathWayptIndexes);
            }

            // 默认使用第一段更新运行节点
            AMapNaviStep step = path.getSteps().get(0);
            // The first step's time and length are passed as pointOffset and traveledTime, with totalDis
            // 0.
            updateRouteNodes(navi, 0, step.getTime(), step.getLength(), nodes, state, result);
        } catch (Throwable e) {
            // The caught exception is logged under the state's log tag and is not rethrown to the
            // caller.
            AppLogger.logException(true, state.logTag, "NaviDataUtil", "generateUserInfoCorrelationWithRoute", "generateUserInfoCorrelationWithRoute 异常", e);
        }
    }

    /**
     * 更新行程点距离和所需时间
     */
    public static void updateRouteNodes(AMapNavi navi, int totalDis, int pointOffset, int traveledTime, RouteSegmentList nodes, RouteState state, RouteInfo result) {
        // A null segment list makes this a no-op and leaves result untouched.
        if (nodes == null) {
            return;
        }
        // 更新行程点距离和所需时间
        nodes.updateSegmentProgress(navi, totalDis, pointOffset, traveledTime);
        // Read after updateSegmentProgress so the copied values reflect the progress just
        // computed.
        List<RouteStop> segments = nodes.getSegments();
        // Only in phase 1, the carpool case in doCalculateRoute, does the result take the first
        // stop's distance as type and its count as level; other phases and an empty list copy
        // nothing.
        if (segments.size() > 0 && state.phase == 1) {
            RouteStop segment = segments.get(0);
            result.setType(segment.getDistance());
            result.setLevel(segment.getCount());
        }
    }

    /**
     * 收集路线坐标、路况区段和路段信息
     */
    public static void collectRouteData(AMapNaviPath path, List<LatLng> allPathPoints, List<TrafficStatus> trafficStatuses, List<RouteLink> routeStops) {
        // A null path adds nothing to any of the three lists.
        if (path == null) {
            return;
        }
        // Any exception is printed and swallowed, so the lists may hold only the links read before
        // the failure.
        try {
            // -1 means no link has been read yet: the first link copies all its coordinates and
            // sets the starting traffic status.
            int status = -1;       // 当前路况
            // Each link starts where the previous one ended, because consecutive links share their
            // boundary point.
            int linkStart = 0;     // 当前路段起始坐标索引
            int rangeStart = 0;    // 路况区段开始点
            int rangeEnd = 0;      // 路况区段结束点
            int stepCount;
            List<AMapNaviStep> steps = null;
            List<AMapNaviLink> links = null;
            NaviLatLng naviLatLng;
            RouteLink routeLink = null;
            stepCount = path.getStepsCount();
            // 获取Step节点信息
            for (int i = 0; i < stepCount; i++) {
                // The steps list is fetched again on each pass; stepCount, read once above, bounds
                // the loop.
                steps = path.getSteps();
                // 导航路段（Step）
                AMapNaviStep step = steps.get(i);
                // 单个路段中的每条道路信息（Link）
                links = step.getLinks();
                for (int j = 0; j < links.size(); j++) {
                    AMapNaviLink link = links.get(j);
                    int type = link.getTrafficStatus();
                    List<NaviLatLng> nls;
                    nls = link.getCoords();
                    // Only the very first link across all steps takes this branch; every later
                    // link skips its shared first coordinate.
                    if (status < 0) {
                        // 第一次，拷贝全部坐标
                        for (int k = 0; k < nls.size(); k++) {
                            naviLatLng = nls.get(k);
                            allPathPoints.add(new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude()));
                        }
                        status = type;
                    } else {
                        // 追加坐标（首尾坐标是一样的，所以从1开始）
                        for (int k = 1; k < nls.size(); k++) {
                            naviLatLng = nls.get(k);
                            allPathPoints.add(new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude()));
                        }
                    }
                    // 当前段结束位置
                    int linkEnd = allPathPoints.size() - 1;
                    // Example: a first link with 3 coordinates fills points 0 to 2 and gives
                    // RouteLink(0, 2); a next link with 4 coordinates adds 3 points and gives
                    // RouteLink(2, 5).
                    routeLink = new RouteLink(linkStart, linkEnd, link.getRoadType(), link.getLength());
                    // 加入路段
                    if (routeStops != null) {
                        // routeStops may be null, in which case link ranges are not collected but
                        // traffic ranges still are.
                        routeStops.add(routeLink);
                    }
                    // 检查路况变化
                    if (status != type) {
                        trafficStatuses.add(new TrafficStatus(status, rangeStart, routeLink.startIndex));
                        rangeStart = routeLink.startIndex;
                        status = type;
                    }
                    // rangeEnd tracks the latest link end so the range still open after the loop
                    // can be closed; with no links at all, a range with status -1 from 0 to 0 is
                    // still added.
                    rangeEnd = routeLink.endIndex;
                    linkStart = linkEnd;
                }
            }
            // 添加最后一段
            trafficStatuses.add(new TrafficStatus(status, rangeStart, rangeEnd));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds an index array sized by the segment count, or returns null when nodes is null or has
     * no segments. For each link, the nearest points in result.getPoints() to its from and to
     * positions are written at slots getRank() and getOrder(). Both values must lie in [0, count).
     * Slots no link writes stay 0, and a link is skipped when either search returns null.
     */
    @TargetApi(5)
    public static int[] calcWayPointIndexes(RouteSegmentList nodes, List<app.stop.model.RouteLink> segments, RouteInfo result) {
        int waypoints = (nodes != null) ? nodes.getSegmentCount() : 0;
        if (waypoints == 0) {
            return null;
        }
        int[] points = new int[waypoints];
        // 遍历所有路段
        for (app.stop.model.RouteLink s : segments) {
            // 搜索最短距离的点索引
            Pair p1 = SpatialRelationUtil.calShortestDistancePoint(result.getPoints(), s.getFrom().getLatLng());
            Pair p2 = SpatialRelationUtil.calShortestDistancePoint(result.getPoints(), s.getTo().getLatLng());
            // 设置索引
            if (p1 != null && p2 != null) {
                points[s.getRank()] = (Integer) p1.first;
                points[s.getOrder()] = (Integer) p2.first;
            }
        }
        return points;
    }


    /**
     * 检查正在导航路线是否与输入的路线相一致
     *
     * @param path    路线
     * @param labelId 标识
     * @return 检查结果
     */
    public static boolean isSameRoute(AMapNaviPath path, String labelId) {
        // False for a null path or a label that LogisticsUtil.isNullString rejects; otherwise true
        // only when the label equals the path's label id.
        if (path == null) {
            return false;
        }
        if (LogisticsUtil.isNullString(labelId)) {
            return false;
        }
        // 路线不一致
        if (!labelId.equals(path.getLabelId())) {
            return false;
        }
        return true;
    }

    /**
     * 填充SDK算路结果信息
     *
     * @param path   SDK算路结果
     * @param result 计算结果
     */
    public static void fillRouteResult(AMapNaviPath path, RouteInfo result) {

        // Fresh lists are built on each call, so the result never shares lists with an earlier
        // fill.
        List<TrafficStatus> statuses = new ArrayList<>();
        List<LatLng> points = new ArrayList<>();
        List<RouteLink> stops = new ArrayList<>();

        // Callers must pass a non-null path, because the getters below read it directly even
        // though collectRouteData tolerates null.
        collectRouteData(path, points, statuses, stops);

        // 设置路线
        result.setPoints(points);
        // 设置线路ID
        result.setEndTime(path.getPathid());
        // 填充路况
        result.setTrafficList(statuses);
        result.setStops(stops);
        // The status is set to -1 on every fill, independent of the path.
        result.setStatus(-1);
        // 设置过路费
        result.setOffset(path.getTollCost());
        // 设置红绿灯个数
        result.setIndex((path.getLightList() == null) ? 0 : path.getLightList().size());
        // 填充当前位置
        if (result.getLastPosition() == null && points.size() > 0) {
            // An existing last position is kept. Otherwise the first point becomes the position
            // and the heading from point 0 to point 1 becomes the speed, which needs two or more
            // points.
            result.setLastPosition(points.get(0));
            result.setSpeed(LogisticsUtil.getHeadingBetween(points.get(0), points.get(1)));
        }
    }


    /**
     * 转换为导航的汽车属性
     */
    public static AMapCarInfo toCarInfo(CarParams car) {
        // A null car gives null.
        if (car == null) {
            return null;
        }
        AMapCarInfo info = new AMapCarInfo();
        info.setCarNumber(car.getVehiclePlate());
        // The vehicle type string is parsed with no catch, so a non-numeric value throws
        // NumberFormatException to the caller.
        int carType = Integer.parseInt(car.getVehicleType());
        // Example: type "150" with energy type 2 gives car type "2", while type "300" with energy
        // type 1 gives "1".
        if (carType < 200) {
            info.setCarType((car.getEnergyType() == 2) ? "2" : "0");
        } else {
            info.setCarType((car.getEnergyType() == 2) ? "3" : "1");
        }
        // Numeric properties are passed on as strings through String.valueOf.
        info.setVehicleAxis(String.valueOf(car.getVehicleAxle()));
        info.setVehicleHeight(String.valueOf(car.getVehicleHeight()));
        info.setVehicleLength(String.valueOf(car.getVehicleLength()));
        info.setVehicleWidth(String.valueOf(car.getVehicleWidth()));
        info.setVehicleLoad(String.valueOf(car.getVehicleLoad()));
        info.setVehicleWeight(String.valueOf(car.getVehicleWeight()));
        info.setVehicleSize(String.valueOf(car.getVehicleSize()));
        return info;
    }


    /**
     * 生成错误信息
     */
    public static String buildErrorMessage(AMapCalcRouteResult result) {
        // Appends the SDK error code and detail to the message that ErrorMessages holds for code
        // 1001.
        String message = ErrorMessages.getMessage(1001);
        return message + "，详细错误信息[code:" + result.getErrorCode() + ",detail:" + result.getErrorDetail() + "]";
    }

    /**
     * 获取正在导航的线路下标
     *
     * @return int, 路线或位置为空时返回-1
     */
    public static int getLinkIndex(AMapNaviLocation location, AMapNaviPath path) {
        // Sums the link counts of every step before the current step, then adds the link index
        // within that step. Example: steps with 3 and 2 links, current step 2 and current link 1
        // give 3 + 2 + 1 = 6. This matches the step-then-link order in which collectRouteData
        // appends RouteLinks.
        if (path != null && location != null) {
            int stepIndex = 0;
            int linkIndex = 0;
            int currIndex = location.getCurStepIndex();
            // 遍历
            for (int i = 0; i < currIndex; i++) {
                // 导航路段（Step）
                AMapNaviStep naviStep = path.getSteps().get(i);
                // 单个路段中的每条道路信息（Link）
                List<AMapNaviLink> links = naviStep.getLinks();
                // 累加前面Step中link番号
                stepIndex = stepIndex + links.size();
            }
            // 当前Step中Link的番号
            linkIndex = location.getCurLinkIndex();
            // link和step累积计数
            return stepIndex + linkIndex;
        }
        // Also returned when either argument is null.
        return -1;
    }

    /**
     * 进行算路
     */
    public static void doCalculateRoute(AMapNavi navi, RouteState state, RouteSegmentList segments, DriverNaviClient.DriverNaviListener listener) {
        // Navigation is stopped and enabled is set before any check, so an early return for a
        // missing POI still leaves navigation stopped.
        try {
            // 停止导航
            navi.stopNavi();
            // 开启算路
            state.enabled = true;
            // 构造本次算路的终点
            StringBuilder builder = new StringBuilder();
            builder.append("司机端，发起算路");
            // A negative strategy skips calculation entirely, after the stop and state change
            // above.
            int strategy = state.routeStrategy;
            AMapNaviOnlineCarHailingType carHailingType = AMapNaviOnlineCarHailingType.PICKUP;
            // Controls whether the collected waypoints are passed to calculateDriveRoute; when
            // false, null is sent.
            boolean highWayHint = false;
            final List<RouteStop> locations;
            Poi eip = null;
            // 普通订单
            if (state.phase == 0) {
                // Phase 0 chooses the end POI by status: 1 uses the start POI, 3 the end POI, and
                // 2 the end POI while uploading, else the start POI. Any other status leaves it
                // null.
                builder.append("，普通订单");

                if (state.status == 1) {
                    builder.append(", 接驾模式");
                    // A missing POI is logged and ends the call with no listener callback.
                    if ((eip = state.startPoi) == null) {
                        AppLogger.warn(true, state.logTag, builder.append(", 无法进行算路，上车点为空！").toString());
                        return;
                    }
                } else if (state.status == 3) {
                    builder.append(", 送驾模式");
                    if ((eip = state.endPoi) == null) {
                        AppLogger.warn(true, state.logTag, builder.append(", 无法进行算路，终点为空！").toString());
                        return;
                    }
                    carHailingType = AMapNaviOnlineCarHailingType.TRANSPORT;
                } else if (state.status == 2) {
                    builder.append(", 等待状态");
                    // While uploading, status 2 targets the end POI like status 3.
                    if (state.uploading) {
                        if ((eip = state.endPoi) == null) {
                            builder.append("，无法进行算路，终点为空！");
                            AppLogger.warn(true, state.logTag, builder.toString());
                            return;
                        }
                        carHailingType = AMapNaviOnlineCarHailingType.TRANSPORT;
                    }
                    else if ((eip = state.startPoi) == null) {
                        builder.append("，无法进行算路，终点为空！");
                        AppLogger.warn(true, state.logTag, builder.toString());
                        return;
                    }
                }
            }
            // 行程点集合
            if (segments != null) {
                // Active segments supply the candidate waypoints; without a segment list there are
                // none.
                locations = segments.getActiveSegments();
            } else {
                locations = null;
            }

            // 拼车订单
            if (state.phase == 1) {
                builder.append("，拼车订单");
                // In phase 1, statuses 1 and 3 target the end POI and always send waypoints. Other
                // statuses keep a null end and no waypoints, since the phase 0 block was skipped.
                if (state.status == 1 || state.status == 3) {
                    // 当前位置到终点
                    highWayHint = true;
                    if ((eip = state.endPoi) == null) {
                        builder.append("终点为空，无法进行算路！");
                        AppLogger.warn(true, state.logTag, builder.toString());
                        return;
                    }
                }
            }
            else if (locations != null && locations.size() > 0 && (state.status == 3 || (state.status == 2 && state.uploading))) {
                // Outside phase 1, waypoints are sent only when active segments exist and the
                // status is 3, or 2 while uploading.
                highWayHint = true;
            }

            if (strategy >= 0) {
                // 构造途经点
                List<NaviPoi> wayPoints = new ArrayList<>();
                // Builds the waypoint list from the active stops in order.
                for (int i = 0; locations != null && i < locations.size(); i++) {
                    RouteStop loc = locations.get(i);
                    // 可能被隐藏
                    if (loc.isHidden()) {
                        continue;
                    }
                    LatLng p = loc.getLatLng();
                    // Each waypoint has a null name, the stop's position, and its label in the
                    // argument where the end POI passes its POI id.
                    NaviPoi poi = new NaviPoi(null, p, loc.getLabel());
                    // 添加途径点
                    wayPoints.add(poi);
                }
                // 开始算路
                boolean success = navi.calculateDriveRoute(null,
                        (eip != null) ? new NaviPoi(eip.getName(), eip.getCoordinate(), eip.getPoiId()) : null,
                        highWayHint ? wayPoints : null, strategy);
                // A rejected request is reported to the listener twice: as a route failure with a
                // synthetic result of code -1, and as error 1001 with the built message.
                if (!success) {
                    AppLogger.warn(true, state.logTag, builder.append("， 失败！！").toString());
                    if (listener != null) {
                        AMapCalcRouteResult result = new AMapCalcRouteResult(-1);
                        listener.onCalculateRouteFailure(result);
                        listener.onError(1001, buildErrorMessage(result));
                    }
                } else {
                    AppLogger.info(true, state.logTag, builder.append("， 成功！！").toString());
                    // After a success that follows an earlier failure, paused is set and
                    // routeFailed is cleared.
                    if (state.routeFailed) {
                        state.paused = true;
                        state.routeFailed = false;
                    }
                }
            }
        } catch (Throwable e) {
            // Exceptions, including a null navi or state, are logged and not rethrown.
            AppLogger.logException(true, state.logTag, "NaviDataUtil", "doCalculateRoute", "doCalculateRoute 异常！", e);
        }
    }

}
