// Plain stand-in for AMap's com.amap.api.maps.model.Polygon: holds its options' points; contains() is a real point-in-polygon test.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
    private final List<Object> owner;
    private final String id;
    private final List<LatLng> points;
    private final PolygonOptions options;
    private boolean visible;
    private boolean removed;

    /** Made by AMap.addPolygon; owner is the map's list of overlays, which remove() leaves. */
    public Polygon(PolygonOptions options, List<Object> owner, String id) {
        this.options = options;
        this.owner = owner;
        this.id = id;
        this.points = new ArrayList<>(options.getPoints());
        this.visible = options.isVisible();
    }

    public String getId() { return id; }
    public List<LatLng> getPoints() { return points; }
    public int getFillColor() { return options.getFillColor(); }
    public int getStrokeColor() { return options.getStrokeColor(); }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isVisible() { return visible; }

    /** Even-odd ray casting in the lng/lat plane. */
    public boolean contains(LatLng point) {
        if (point == null || points.size() < 3) return false;
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i), b = points.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        owner.remove(this);
    }
}
