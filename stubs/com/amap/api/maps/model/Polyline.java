// Plain stand-in for AMap's com.amap.api.maps.model.Polyline: holds its options' points and style; remove() takes it off the map.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores points, width, shown ratio, shown range and textures in fields and draws no line, unlike
 * AMap's polyline, which shows on the map view.
 */
public class Polyline {
    private final List<Object> owner;
    private final String id;
    private final List<LatLng> points;
    private final PolylineOptions options;
    private boolean visible;
    private float zIndex;
    private float shownRatio = 1f;
    private float shownRangeBegin;
    private float shownRangeEnd;
    private List<BitmapDescriptor> customTextureList;
    private List<Integer> customTextureIndex;
    private boolean removed;

    /** Made by AMap.addPolyline; owner is the map's list of overlays, which remove() leaves. */
    public Polyline(PolylineOptions options, List<Object> owner, String id) {
        this.options = options;
        this.owner = owner;
        this.id = id;
        this.points = new ArrayList<>(options.getPoints());
        this.visible = options.isVisible();
        this.zIndex = options.getZIndex();
        this.shownRangeBegin = options.getShownRangeBegin();
        this.shownRangeEnd = options.getShownRangeEnd();
        this.customTextureList = options.getCustomTextureList();
        this.customTextureIndex = options.getCustomTextureIndex();
    }

    public String getId() { return id; }
    public List<LatLng> getPoints() { return points; }
    public void setPoints(List<LatLng> newPoints) { points.clear(); points.addAll(newPoints); }
    public PolylineOptions getOptions() { return options; }
    public float getWidth() { return options.getWidth(); }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isVisible() { return visible; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public float getZIndex() { return zIndex; }
    public void setShownRatio(float ratio) { this.shownRatio = ratio; }
    public float getShownRatio() { return shownRatio; }
    public void setShownRange(float begin, float end) { shownRangeBegin = begin; shownRangeEnd = end; }
    public float getShownRangeBegin() { return shownRangeBegin; }
    public float getShownRangeEnd() { return shownRangeEnd; }
    public void setCustomTextureList(List<BitmapDescriptor> textures) { this.customTextureList = textures; }
    public List<BitmapDescriptor> getCustomTextureList() { return customTextureList; }
    /** Spelled as in AMap's own API. */
    public void setCustemTextureIndex(List<Integer> index) { this.customTextureIndex = index; }
    public List<Integer> getCustomTextureIndex() { return customTextureIndex; }

    public void remove() {
        if (removed) return;
        removed = true;
        owner.remove(this);
    }

    public boolean isRemoved() { return removed; }
}
