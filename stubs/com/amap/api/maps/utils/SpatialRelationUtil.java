// Plain stand-in for AMap's com.amap.api.maps.utils.SpatialRelationUtil: the nearest point of a line, by real geometry.
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.List;

public class SpatialRelationUtil {
    /**
     * The point of the polyline nearest to the given point, with the index of the segment start it lies after;
     * null for an empty line.
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        return nearest(points, point, Float.NaN);
    }

    /**
     * As above, among the segments that run within 90 degrees of carAngle (degrees clockwise from north);
     * null when none does. The stand-in takes no account of the last argument.
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point, float carAngle, double limit) {
        return nearest(points, point, carAngle);
    }

    private static Pair<Integer, LatLng> nearest(List<LatLng> points, LatLng point, float carAngle) {
        if (points == null || points.isEmpty() || point == null) return null;
        if (points.size() == 1) return Float.isNaN(carAngle) ? new Pair<>(0, points.get(0)) : null;
        Pair<Integer, LatLng> best = null;
        double bestDistance = Double.MAX_VALUE;
        double cos = Math.cos(Math.toRadians(point.latitude));
        for (int i = 0; i < points.size() - 1; i++) {
            LatLng a = points.get(i), b = points.get(i + 1);
            // local flat frame (x east, y north) around the point; good for the short segments of a route
            double ax = (a.longitude - point.longitude) * cos, ay = a.latitude - point.latitude;
            double bx = (b.longitude - point.longitude) * cos, by = b.latitude - point.latitude;
            if (!Float.isNaN(carAngle)) {
                double heading = Math.toDegrees(Math.atan2(bx - ax, by - ay));
                double diff = Math.abs(((heading - carAngle) % 360 + 540) % 360 - 180);
                if (diff > 90) continue;
            }
            double dx = bx - ax, dy = by - ay, len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len2));
            LatLng foot = new LatLng(a.latitude + t * (b.latitude - a.latitude), a.longitude + t * (b.longitude - a.longitude));
            double d = AMapUtils.calculateLineDistance(foot, point);
            if (d < bestDistance) {
                bestDistance = d;
                best = new Pair<>(i, foot);
            }
        }
        return best;
    }
}
