// Plain stand-in for AMap's com.amap.api.maps.model.PolylineOptions: keeps the points and style it is given.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    public enum LineCapType { LineCapButt, LineCapSquare, LineCapArrow, LineCapRound }
    public enum LineJoinType { LineJoinBevel, LineJoinMiter, LineJoinRound }

    private final List<LatLng> points = new ArrayList<>();
    private float width = 10f;
    private List<Integer> colorValues;
    private float zIndex;
    private boolean visible = true;
    private BitmapDescriptor customTexture;
    private List<BitmapDescriptor> customTextureList;
    private List<Integer> customTextureIndex;
    private float shownRangeBegin = -1f;
    private float shownRangeEnd = -1f;
    private LineCapType lineCapType = LineCapType.LineCapRound;
    private LineJoinType lineJoinType = LineJoinType.LineJoinBevel;

    public PolylineOptions add(LatLng point) { points.add(point); return this; }
    public PolylineOptions add(LatLng... more) { for (LatLng p : more) points.add(p); return this; }
    public PolylineOptions addAll(Iterable<LatLng> more) { for (LatLng p : more) points.add(p); return this; }
    public void setPoints(List<LatLng> newPoints) { points.clear(); points.addAll(newPoints); }
    public List<LatLng> getPoints() { return points; }
    public PolylineOptions width(float width) { this.width = width; return this; }
    public float getWidth() { return width; }
    public PolylineOptions colorValues(List<Integer> colors) { this.colorValues = colors; return this; }
    public List<Integer> getColorValues() { return colorValues; }
    public PolylineOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public float getZIndex() { return zIndex; }
    public PolylineOptions visible(boolean visible) { this.visible = visible; return this; }
    public boolean isVisible() { return visible; }
    public PolylineOptions setCustomTexture(BitmapDescriptor texture) { this.customTexture = texture; return this; }
    public BitmapDescriptor getCustomTexture() { return customTexture; }
    public PolylineOptions setCustomTextureList(List<BitmapDescriptor> textures) { this.customTextureList = textures; return this; }
    public List<BitmapDescriptor> getCustomTextureList() { return customTextureList; }
    public PolylineOptions setCustomTextureIndex(List<Integer> index) { this.customTextureIndex = index; return this; }
    public List<Integer> getCustomTextureIndex() { return customTextureIndex; }
    public PolylineOptions setShownRange(float begin, float end) { shownRangeBegin = begin; shownRangeEnd = end; return this; }
    public float getShownRangeBegin() { return shownRangeBegin; }
    public float getShownRangeEnd() { return shownRangeEnd; }
    public PolylineOptions lineCapType(LineCapType type) { this.lineCapType = type; return this; }
    public LineCapType getLineCapType() { return lineCapType; }
    public PolylineOptions lineJoinType(LineJoinType type) { this.lineJoinType = type; return this; }
    public LineJoinType getLineJoinType() { return lineJoinType; }
}
