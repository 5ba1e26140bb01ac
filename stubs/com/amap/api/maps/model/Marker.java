// Plain stand-in for AMap's com.amap.api.maps.model.Marker: holds its options and state; remove() takes it off the map.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

import java.util.List;

/**
 * Keeps the marker's state in fields and draws nothing, unlike AMap's marker, which shows on the
 * map view; setters such as setVisible, setIcon, setAnchor and setRotateAngle only store values
 * here.
 */
public class Marker extends BasePointOverlay {
    private final AMap map;
    private final List<Object> owner;
    private final String id;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private boolean visible;
    private float zIndex;
    private float rotateAngle;
    private boolean clickable = true;
    private boolean infoWindowEnable = true;
    private boolean infoWindowShown;
    private boolean removed;
    private Object object;
    private Animation animation;

    /** Made by AMap.addMarker; owner is the map's list of overlays, which remove() leaves. */
    public Marker(AMap map, MarkerOptions options, List<Object> owner, String id) {
        this.map = map;
        this.owner = owner;
        this.id = id;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.visible = options.isVisible();
        this.zIndex = options.getZIndex();
    }

    public String getId() { return id; }
    @Override public LatLng getPosition() { return position; }
    @Override public void setPosition(LatLng position) { this.position = position; }

    /** Places the marker at a screen pixel of the map view. */
    public void setPositionByPixels(int x, int y) {
        if (map != null) this.position = map.getProjection().fromScreenLocation(new android.graphics.Point(x, y));
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSnippet() { return snippet; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public void setAnchor(float u, float v) { this.anchorU = u; this.anchorV = v; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    @Override public void setVisible(boolean visible) { this.visible = visible; }
    @Override public boolean isVisible() { return visible; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public float getZIndex() { return zIndex; }
    public void setRotateAngle(float angle) { this.rotateAngle = angle; }
    public float getRotateAngle() { return rotateAngle; }
    public void setClickable(boolean clickable) { this.clickable = clickable; }
    public boolean isClickable() { return clickable; }
    public void setInfoWindowEnable(boolean enable) { this.infoWindowEnable = enable; }
    public boolean isInfoWindowEnable() { return infoWindowEnable; }
    /**
     * Sets only a flag, and only when the info window is enabled; no window is drawn here, unlike
     * AMap, which shows the marker's info window on the map.
     */
    @Override public void showInfoWindow() { infoWindowShown = infoWindowEnable; }
    @Override public void hideInfoWindow() { infoWindowShown = false; }
    public boolean isInfoWindowShown() { return infoWindowShown; }
    public void setObject(Object object) { this.object = object; }
    public Object getObject() { return object; }

    /** Raises the marker above the others. */
    public void setToTop() {
        float top = zIndex;
        for (Object o : owner) {
            if (o instanceof Marker && o != this) top = Math.max(top, ((Marker) o).zIndex + 1);
        }
        zIndex = top;
    }

    public void setAnimation(Animation animation) { this.animation = animation; }

    /** No renderer: the animation is over at once and draws nothing. */
    public boolean startAnimation() {
        return animation != null;
    }

    @Override
    public void remove() {
        if (removed) return;
        removed = true;
        owner.remove(this);
    }

    public void destroy() { remove(); }
    public boolean isRemoved() { return removed; }
}
