/*
 * A mutable point on a route carrying its index, coordinate and arrival flag.
 */
package app.navi.model;

import com.amap.api.maps.model.LatLng;

public final class RoutePoint {
    public int routeIndex = 0;
    public LatLng location;
    public boolean arrived;
    /**
     * Not set by the constructor; it stays 0 until setBearing is called.
     */
    public float bearing =0;
    /**
     * The fields are public, so getters and direct field access see the same values.
     */
    public RoutePoint(int routeIndex, LatLng location, boolean isArrived) {
        this.routeIndex = routeIndex;
        this.location = location;
        this.arrived = isArrived;
    }

    public final int getRouteIndex() {
        return this.routeIndex;
    }

    public final void setBearing(float value) {
        this.bearing = value;
    }

    public final LatLng getLocation() {
        return this.location;
    }

    public final boolean isArrived() {
        return this.arrived;
    }

    public final float getBearing() {
        return this.bearing;
    }
}
