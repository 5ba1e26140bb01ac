// Plain stand-in for AMap's com.amap.api.maps.UiSettings: keeps the switches it is given.
package com.amap.api.maps;

/**
 * Only stored: the placeholder map shows no zoom controls or location button and handles no
 * gestures, unlike the SDK.
 */
public final class UiSettings {
    private boolean zoomControlsEnabled = true;
    private boolean myLocationButtonEnabled;
    private boolean tiltGesturesEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean gestureScaleByMapCenter;

    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
    public boolean isZoomControlsEnabled() { return zoomControlsEnabled; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }
    public boolean isMyLocationButtonEnabled() { return myLocationButtonEnabled; }
    public void setTiltGesturesEnabled(boolean enabled) { tiltGesturesEnabled = enabled; }
    public boolean isTiltGesturesEnabled() { return tiltGesturesEnabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGesturesEnabled = enabled; }
    public boolean isRotateGesturesEnabled() { return rotateGesturesEnabled; }
    public void setGestureScaleByMapCenter(boolean enabled) { gestureScaleByMapCenter = enabled; }
    public boolean isGestureScaleByMapCenter() { return gestureScaleByMapCenter; }
}
