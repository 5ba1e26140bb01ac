// Plain stand-in for AMap's com.amap.api.services.route.RouteSearch: plans a drive of straight legs through the given points.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * calculateDriveRouteAsyn answers on the main thread with one DrivePath: one DriveStep per straight leg from the start
 * through the passed-by points to the target, each with its real great-circle length, a time at 40 km/h and one TMC of
 * status "未知" (no traffic without the servers). Code 1000 is success; a query without both ends gets 1901 (invalid
 * parameter) and a null result.
 */
public class RouteSearch {
    public static final int DrivingDefault = 0;
    private static final double SPEED_KMH = 40.0;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);
        void onDriveRouteSearched(DriveRouteResult result, int errorCode);
        void onWalkRouteSearched(WalkRouteResult result, int errorCode);
        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() { return from; }
        public LatLonPoint getTo() { return to; }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;
        private final List<List<LatLonPoint>> avoidPolygons;
        private final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }

        public FromAndTo getFromAndTo() { return fromAndTo; }
        public int getMode() { return mode; }
        public List<LatLonPoint> getPassedByPoints() { return passedByPoints; }
        public List<List<LatLonPoint>> getAvoidpolygons() { return avoidPolygons; }
        public String getAvoidRoad() { return avoidRoad; }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Works the route out at once on the device without contacting AMap's route service, then
     * hands the result to the listener later through the main-thread handler.
     */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        FromAndTo ends = query == null ? null : query.getFromAndTo();
        final DriveRouteResult result;
        final int code;
        if (ends == null || ends.getFrom() == null || ends.getTo() == null) {
            result = null;
            code = 1901;
        } else {
            // The query's mode, avoid polygons and avoid road are ignored here, whereas AMap's
            // service uses them to choose and shape the route.
            List<LatLonPoint> points = new ArrayList<>();
            points.add(ends.getFrom());
            if (query.getPassedByPoints() != null) points.addAll(query.getPassedByPoints());
            points.add(ends.getTo());
            DrivePath path = new DrivePath();
            List<DriveStep> steps = new ArrayList<>();
            float total = 0;
            for (int i = 0; i + 1 < points.size(); i++) {
                List<LatLonPoint> leg = new ArrayList<>();
                leg.add(points.get(i));
                leg.add(points.get(i + 1));
                float length = AMapUtils.calculateLineDistance(toLatLng(points.get(i)), toLatLng(points.get(i + 1)));
                DriveStep step = new DriveStep();
                step.setPolyline(leg);
                step.setDistance(length);
                step.setDuration((float) (length / (SPEED_KMH / 3.6)));
                List<TMC> tmcs = new ArrayList<>();
                tmcs.add(new TMC(Math.round(length), "未知", leg));
                step.setTMCs(tmcs);
                steps.add(step);
                total += length;
            }
            path.setSteps(steps);
            path.setDistance(total);
            path.setDuration(Math.round(total / (SPEED_KMH / 3.6)));
            List<DrivePath> paths = new ArrayList<>();
            paths.add(path);
            result = new DriveRouteResult(ends.getFrom(), ends.getTo(), paths, query);
            code = 1000;
        }
        handler.post(() -> {
            if (listener != null) listener.onDriveRouteSearched(result, code);
        });
    }

    private static LatLng toLatLng(LatLonPoint p) {
        return new LatLng(p.getLatitude(), p.getLongitude(), false);
    }
}
