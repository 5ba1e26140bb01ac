// Plain stand-in for AMap's com.amap.api.navi.model.AMapNaviLink: one road piece of a step.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviLink {
    private final List<NaviLatLng> coords;
    private final int length;
    private final int time;

    public AMapNaviLink(List<NaviLatLng> coords, int length, int time) {
        this.coords = coords;
        this.length = length;
        this.time = time;
    }

    public List<NaviLatLng> getCoords() { return coords; }
    public int getLength() { return length; }
    public int getTime() { return time; }
    /** Traffic status 0: unknown (no traffic data without the servers). */
    public int getTrafficStatus() { return 0; }
    /** Road class 0; the stand-in knows no roads. */
    public int getRoadType() { return 0; }
}
