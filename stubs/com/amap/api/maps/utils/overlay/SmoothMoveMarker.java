// Plain stand-in for AMap's com.amap.api.maps.utils.overlay.SmoothMoveMarker: a marker that is set along given points; no animation.
package com.amap.api.maps.utils.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {
    private final AMap map;
    private final List<LatLng> points = new ArrayList<>();
    private BitmapDescriptor descriptor;
    private int totalDuration;
    private Marker marker;

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
        if (marker != null) marker.setIcon(descriptor);
    }

    /** Puts the marker at the first point. */
    public void setPoints(List<LatLng> newPoints) {
        points.clear();
        points.addAll(newPoints);
        if (points.isEmpty()) return;
        if (marker == null) marker = map.addMarker(new MarkerOptions().position(points.get(0)).icon(descriptor));
        else marker.setPosition(points.get(0));
    }

    /** Seconds for the whole path. */
    public void setTotalDuration(int seconds) {
        this.totalDuration = seconds;
    }

    /** No renderer to animate: the move is over at once and the marker stands at the last point. */
    public void startSmoothMove() {
        if (marker != null && !points.isEmpty()) marker.setPosition(points.get(points.size() - 1));
    }

    public Marker getMarker() {
        return marker;
    }
}
