// Plain stand-in for AMap's com.amap.api.maps.model.PolygonOptions: keeps the points and style it is given.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int fillColor = 0xFF000000;
    private int strokeColor = 0xFF000000;
    private float strokeWidth = 10f;
    private float zIndex;
    private boolean visible = true;

    public PolygonOptions add(LatLng point) { points.add(point); return this; }
    public PolygonOptions add(LatLng... more) { for (LatLng p : more) points.add(p); return this; }
    public PolygonOptions addAll(Iterable<LatLng> more) { for (LatLng p : more) points.add(p); return this; }
    public List<LatLng> getPoints() { return points; }
    public PolygonOptions fillColor(int color) { this.fillColor = color; return this; }
    public int getFillColor() { return fillColor; }
    public PolygonOptions strokeColor(int color) { this.strokeColor = color; return this; }
    public int getStrokeColor() { return strokeColor; }
    public PolygonOptions strokeWidth(float width) { this.strokeWidth = width; return this; }
    public float getStrokeWidth() { return strokeWidth; }
    public PolygonOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public float getZIndex() { return zIndex; }
    public PolygonOptions visible(boolean visible) { this.visible = visible; return this; }
    public boolean isVisible() { return visible; }
}
