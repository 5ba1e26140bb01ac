// Plain stand-in for AMap's com.amap.api.navi.AMapNavi: plans straight routes through the given points and drives them.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.device.RunLocation;

/**
 * Route calculation: the route runs in straight legs from the start (the run's position, stub.device.RunLocation, when
 * no start is given) through the via points to the end; listeners hear onCalculateRouteSuccess on the main thread
 * (calcRouteType 0 for calculateDriveRoute, 200 for a route pushed with pushDriveRouteWithData), then MyNaviListeners hear
 * onUpdateNaviPath. Without an end point the
 * call returns false and reports nothing.
 * <p>
 * startNavi(EMULATOR) drives the route at the emulator speed; startNavi(GPS) follows the run's position, matched to the
 * route. Each second the listeners hear onLocationChange and onNaviInfoUpdate (metres and seconds left), then
 * onArrivedWayPoint as via points are passed, and onArriveDestination at the end (within 20 m for GPS), after which an
 * emulated drive also reports onEndEmulatorNavi. stopNavi and destroy stop it.
 */
public class AMapNavi {
    public static final int GPS = 1;
    public static final int EMULATOR = 2;
    private static final double ARRIVE_METRES = 20.0;

    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final NaviSetting naviSetting = new NaviSetting();
    private final Map<String, String> xmlAttributes = new HashMap<>();
    private AMapNaviPath naviPath;
    private long nextPathId = 1;
    private int emulatorSpeedKmh = 60;
    private boolean useInnerVoice;
    private boolean speaking;
    private boolean multipleRouteNaviMode;
    private AMapCarInfo carInfo;
    private int naviType;
    private double travelled;
    private int nextWayPoint;
    private final Runnable tick = this::tick;

    protected AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) instance = new AMapNavi();
        return instance;
    }

    /** Stops navigation and drops the engine; the next getInstance makes a new one. */
    public static synchronized void destroy() {
        if (instance != null) {
            instance.stopNavi();
            instance.listeners.clear();
            instance.handler.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public NaviSetting getNaviSetting() { return naviSetting; }
    public AMapNaviPath getNaviPath() { return naviPath; }
    public void setEmulatorNaviSpeed(int kmh) { this.emulatorSpeedKmh = kmh; }
    public void setUseInnerVoice(boolean useInnerVoice, boolean withNaviText) { this.useInnerVoice = useInnerVoice; }
    public void setMultipleRouteNaviMode(boolean multiple) { this.multipleRouteNaviMode = multiple; }
    public void setCarInfo(AMapCarInfo carInfo) { this.carInfo = carInfo; }
    public AMapCarInfo getCarInfo() { return carInfo; }
    public void startSpeak() { speaking = true; }
    public void stopSpeak() { speaking = false; }
    public boolean isSpeaking() { return speaking; }
    /** The version numbers the engine would send with a pushed route. */
    public int getRouteSdkVersion() { return 1; }
    public int getRouteVersion() { return 1; }

    /** The stand-in plans the same straight route whatever the preferences: strategy 0. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost, boolean prioritiseHighway, boolean multipleRoute) {
        return 0;
    }

    public boolean configXMLElementAttrib(int type, String element, String attribute, String value) {
        xmlAttributes.put(type + "/" + element + "/" + attribute, value);
        return true;
    }

    public boolean delateCustomXMLElementAttrib(int type, String element, String attribute) {
        xmlAttributes.remove(type + "/" + element + "/" + attribute);
        return true;
    }

    public boolean delateCustomXMLElement(int type, String element, String attribute) {
        return delateCustomXMLElementAttrib(type, element, attribute);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        NaviLatLng start = from == null || from.isEmpty() ? null : from.get(0);
        NaviLatLng end = to == null || to.isEmpty() ? null : to.get(to.size() - 1);
        return plan(start, end, wayPoints, 0);
    }

    public boolean calculateDriveRoute(NaviPoi from, NaviPoi to, List<NaviPoi> wayPoints, int strategy) {
        return plan(toNavi(from), toNavi(to), toNavi(wayPoints), 0);
    }

    /** The route data comes from the map maker's servers and means nothing here: the route is planned from the points. */
    public boolean pushDriveRouteWithData(byte[] data, NaviPoi from, NaviPoi to, List<NaviPoi> wayPoints, int strategy) {
        return plan(toNavi(from), toNavi(to), toNavi(wayPoints), 200);
    }

    private static NaviLatLng toNavi(NaviPoi poi) {
        LatLng c = poi == null ? null : poi.getCoordinate();
        return c == null ? null : new NaviLatLng(c.latitude, c.longitude);
    }

    private static List<NaviLatLng> toNavi(List<NaviPoi> pois) {
        if (pois == null) return null;
        List<NaviLatLng> points = new ArrayList<>();
        for (NaviPoi p : pois) {
            NaviLatLng n = toNavi(p);
            if (n != null) points.add(n);
        }
        return points;
    }

    private boolean plan(NaviLatLng start, NaviLatLng end, List<NaviLatLng> wayPoints, int calcRouteType) {
        if (end == null) return false;
        if (start == null) start = new NaviLatLng(RunLocation.latitude(), RunLocation.longitude());
        List<NaviLatLng> points = new ArrayList<>();
        points.add(start);
        int vias = wayPoints == null ? 0 : wayPoints.size();
        int[] wayPointIndex = new int[vias];
        for (int i = 0; i < vias; i++) {
            wayPointIndex[i] = points.size();
            points.add(wayPoints.get(i));
        }
        points.add(end);
        AMapNaviPath path = new AMapNaviPath(points, wayPointIndex, nextPathId++, naviSetting.getLabelId());
        handler.post(() -> {
            naviPath = path;
            AMapCalcRouteResult result = new AMapCalcRouteResult(0);
            result.setCalcRouteType(calcRouteType);
            result.setRouteid(new int[]{(int) path.getPathid()});
            for (AMapNaviListener l : listeners) l.onCalculateRouteSuccess(result);
            for (AMapNaviListener l : listeners) if (l instanceof MyNaviListener) ((MyNaviListener) l).onUpdateNaviPath();
        });
        return true;
    }

    /** GPS (1) follows the run's position; EMULATOR (2) drives the route. False without a route. */
    public boolean startNavi(int type) {
        if (naviPath == null) return false;
        handler.removeCallbacks(tick);
        naviType = type;
        travelled = 0;
        nextWayPoint = 0;
        handler.post(() -> {
            for (AMapNaviListener l : listeners) l.onStartNavi(type);
        });
        handler.post(tick);
        return true;
    }

    public void stopNavi() {
        handler.removeCallbacks(tick);
        naviType = 0;
    }

    private void tick() {
        AMapNaviPath path = naviPath;
        if (path == null || naviType == 0) return;
        // where the car is: its distance along the route, its point and the step it is on
        NaviLatLng position;
        boolean matched = true;
        if (naviType == EMULATOR) {
            position = pointAt(path, travelled);
        } else {
            NaviLatLng here = new NaviLatLng(RunLocation.latitude(), RunLocation.longitude());
            double[] match = match(path, here);
            travelled = match[0];
            matched = match[1] <= 50;
            position = here;
        }
        int step = stepAt(path, travelled);
        AMapNaviStep current = path.getSteps().isEmpty() ? null : path.getSteps().get(step);
        double before = 0;
        for (int i = 0; i < step; i++) before += path.getSteps().get(i).getLength();
        int left = (int) Math.max(0, Math.round(path.getAllLength() - travelled));
        double speedMs = AMapNaviPath.ROUTE_SPEED_KMH / 3.6;
        int stepLeft = current == null ? 0 : (int) Math.max(0, Math.round(before + current.getLength() - travelled));
        float bearing = current == null ? 0f : bearing(current.getCoords().get(0), current.getCoords().get(1));
        AMapNaviLocation location = new AMapNaviLocation(position, bearing,
                naviType == EMULATOR ? emulatorSpeedKmh : 0f, matched,
                current == null ? 0 : current.getStartIndex(), step, 0, System.currentTimeMillis());
        NaviInfo info = new NaviInfo(left, (int) Math.round(left / speedMs), step, stepLeft, (int) Math.round(stepLeft / speedMs), "");
        for (AMapNaviListener l : listeners) l.onLocationChange(location);
        for (AMapNaviListener l : listeners) l.onNaviInfoUpdate(info);
        int[] vias = path.getWayPointIndex();
        while (nextWayPoint < vias.length && travelled >= distanceTo(path, vias[nextWayPoint]) - ARRIVE_METRES) {
            int index = nextWayPoint++;
            for (AMapNaviListener l : listeners) l.onArrivedWayPoint(index);
        }
        boolean arrived = naviType == EMULATOR ? left <= 0 : left <= ARRIVE_METRES;
        if (arrived) {
            int type = naviType;
            naviType = 0;
            for (AMapNaviListener l : listeners) l.onArriveDestination();
            if (type == EMULATOR) for (AMapNaviListener l : listeners) l.onEndEmulatorNavi();
            return;
        }
        if (naviType == EMULATOR) travelled = Math.min(path.getAllLength(), travelled + emulatorSpeedKmh / 3.6);
        handler.postDelayed(tick, 1000);
    }

    /** Distance along the route to its point i. */
    private static double distanceTo(AMapNaviPath path, int pointIndex) {
        double d = 0;
        for (int i = 0; i < pointIndex && i < path.getSteps().size(); i++) d += path.getSteps().get(i).getLength();
        return d;
    }

    private static int stepAt(AMapNaviPath path, double along) {
        double d = 0;
        List<AMapNaviStep> steps = path.getSteps();
        for (int i = 0; i < steps.size(); i++) {
            d += steps.get(i).getLength();
            if (along < d) return i;
        }
        return Math.max(0, steps.size() - 1);
    }

    private static NaviLatLng pointAt(AMapNaviPath path, double along) {
        double d = 0;
        for (AMapNaviStep s : path.getSteps()) {
            if (along <= d + s.getLength() && s.getLength() > 0) {
                double t = (along - d) / s.getLength();
                NaviLatLng a = s.getCoords().get(0), b = s.getCoords().get(1);
                return new NaviLatLng(a.getLatitude() + t * (b.getLatitude() - a.getLatitude()),
                        a.getLongitude() + t * (b.getLongitude() - a.getLongitude()));
            }
            d += s.getLength();
        }
        return path.getEndPoint();
    }

    /** {distance along the route of the nearest route point to p, metres from p to it}, by sampling each leg. */
    private static double[] match(AMapNaviPath path, NaviLatLng p) {
        double best = Double.MAX_VALUE, bestAlong = 0, d = 0;
        for (AMapNaviStep s : path.getSteps()) {
            for (int k = 0; k <= 100; k++) {
                double along = d + s.getLength() * k / 100.0;
                double off = distance(pointAt(path, along), p);
                if (off < best) {
                    best = off;
                    bestAlong = along;
                }
            }
            d += s.getLength();
        }
        return new double[]{bestAlong, best};
    }

    private static double distance(NaviLatLng a, NaviLatLng b) {
        return com.amap.api.maps.AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude(), false),
                new LatLng(b.getLatitude(), b.getLongitude(), false));
    }

    private static float bearing(NaviLatLng a, NaviLatLng b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }
}
