// Plain stand-in for AMap's com.amap.api.services.route.TMC: a stretch of a step with its traffic status.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class TMC {
    private final int distance;
    private final String status;
    private final List<LatLonPoint> polyline;

    public TMC(int distance, String status, List<LatLonPoint> polyline) {
        this.distance = distance;
        this.status = status;
        this.polyline = polyline;
    }

    public int getDistance() { return distance; }
    /** 未知, 畅通, 缓行, 拥堵 or 严重拥堵. */
    public String getStatus() { return status; }
    public List<LatLonPoint> getPolyline() { return polyline; }
}
