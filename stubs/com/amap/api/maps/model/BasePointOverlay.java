// Plain stand-in for AMap's com.amap.api.maps.model.BasePointOverlay: the point overlay base that Marker extends.
package com.amap.api.maps.model;

public abstract class BasePointOverlay {
    public abstract LatLng getPosition();
    public abstract void setPosition(LatLng position);
    public abstract void setVisible(boolean visible);
    public abstract boolean isVisible();
    public abstract void showInfoWindow();
    public abstract void hideInfoWindow();
    public abstract void remove();
}
