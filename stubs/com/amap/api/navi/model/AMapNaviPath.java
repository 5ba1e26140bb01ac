// Plain stand-in for AMap's com.amap.api.navi.model.AMapNaviPath: a route of straight legs through the given points.
package com.amap.api.navi.model;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One step (with one link) per leg, with real great-circle lengths and times at a steady 40 km/h. */
public class AMapNaviPath {
    /** The speed the stand-in's time estimates assume. */
    public static final double ROUTE_SPEED_KMH = 40.0;

    private final List<NaviLatLng> coordList;
    private final List<AMapNaviStep> steps = new ArrayList<>();
    private final int[] wayPointIndex;
    private final List<NaviLatLng> wayPoints = new ArrayList<>();
    private final int allLength;
    private final int allTime;
    private final long pathid;
    private final String labelId;

    /** points: start, via points, end; wayPointIndex: the via points' indexes in points. */
    public AMapNaviPath(List<NaviLatLng> points, int[] wayPointIndex, long pathid, String labelId) {
        this.coordList = Collections.unmodifiableList(new ArrayList<>(points));
        this.wayPointIndex = wayPointIndex;
        this.pathid = pathid;
        this.labelId = labelId;
        for (int i : wayPointIndex) wayPoints.add(points.get(i));
        int length = 0, time = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            List<NaviLatLng> leg = new ArrayList<>();
            leg.add(points.get(i));
            leg.add(points.get(i + 1));
            int legLength = Math.round(distance(points.get(i), points.get(i + 1)));
            // Each leg's time comes from a fixed 40 km/h rather than from any road or traffic
            // data: a 1000 m leg takes 1000 / (40 / 3.6) ≈ 1000 / 11.11 = 90 s.
            int legTime = (int) Math.round(legLength / (ROUTE_SPEED_KMH / 3.6));
            List<AMapNaviLink> links = new ArrayList<>();
            links.add(new AMapNaviLink(leg, legLength, legTime));
            steps.add(new AMapNaviStep(links, leg, i, i + 1, legLength, legTime));
            length += legLength;
            time += legTime;
        }
        this.allLength = length;
        this.allTime = time;
    }

    static float distance(NaviLatLng a, NaviLatLng b) {
        return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude(), false),
                new LatLng(b.getLatitude(), b.getLongitude(), false));
    }

    public List<NaviLatLng> getCoordList() { return coordList; }
    public List<AMapNaviStep> getSteps() { return steps; }
    public int getStepsCount() { return steps.size(); }
    public int[] getWayPointIndex() { return wayPointIndex; }
    public List<NaviLatLng> getWayPoint() { return wayPoints; }
    /** Metres. */
    public int getAllLength() { return allLength; }
    /** Seconds. */
    public int getAllTime() { return allTime; }
    public NaviLatLng getStartPoint() { return coordList.isEmpty() ? null : coordList.get(0); }
    public NaviLatLng getEndPoint() { return coordList.isEmpty() ? null : coordList.get(coordList.size() - 1); }
    public long getPathid() { return pathid; }
    public String getLabelId() { return labelId; }
    /** No tolls known without the servers. */
    public int getTollCost() { return 0; }
    /**
     * This always returns an empty list, while AMap's engine lists the traffic lights along a
     * planned path.
     */
    public List<AMapTrafficLight> getLightList() { return Collections.emptyList(); }
}
