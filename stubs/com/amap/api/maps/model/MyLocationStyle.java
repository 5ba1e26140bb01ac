// Plain stand-in for AMap's com.amap.api.maps.model.MyLocationStyle: keeps the my-location settings.
package com.amap.api.maps.model;

public final class MyLocationStyle {
    public static final int LOCATION_TYPE_SHOW = 0;
    public static final int LOCATION_TYPE_LOCATE = 1;
    public static final int LOCATION_TYPE_FOLLOW = 2;
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;
    public static final int LOCATION_TYPE_LOCATION_ROTATE = 4;
    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;
    public static final int LOCATION_TYPE_FOLLOW_NO_CENTER = 6;
    public static final int LOCATION_TYPE_MAP_ROTATE_NO_CENTER = 7;

    private int myLocationType = LOCATION_TYPE_LOCATION_ROTATE;
    private long interval = 1000;
    private BitmapDescriptor myLocationIcon;
    private int strokeColor;
    private float strokeWidth;
    private int radiusFillColor;

    public MyLocationStyle myLocationType(int type) { this.myLocationType = type; return this; }
    public int getMyLocationType() { return myLocationType; }
    public MyLocationStyle interval(long interval) { this.interval = interval; return this; }
    public long getInterval() { return interval; }
    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) { this.myLocationIcon = icon; return this; }
    public BitmapDescriptor getMyLocationIcon() { return myLocationIcon; }
    public MyLocationStyle strokeColor(int color) { this.strokeColor = color; return this; }
    public int getStrokeColor() { return strokeColor; }
    public MyLocationStyle strokeWidth(float width) { this.strokeWidth = width; return this; }
    public float getStrokeWidth() { return strokeWidth; }
    public MyLocationStyle radiusFillColor(int color) { this.radiusFillColor = color; return this; }
    public int getRadiusFillColor() { return radiusFillColor; }
}
