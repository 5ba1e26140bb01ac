// Plain stand-in for AMap's com.amap.api.navi.model.AMapNaviStep: one leg of a path, made of links.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviStep {
    private final List<AMapNaviLink> links;
    private final List<NaviLatLng> coords;
    private final int startIndex;
    private final int endIndex;
    private final int length;
    private final int time;

    public AMapNaviStep(List<AMapNaviLink> links, List<NaviLatLng> coords, int startIndex, int endIndex, int length, int time) {
        this.links = links;
        this.coords = coords;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.length = length;
        this.time = time;
    }

    public List<AMapNaviLink> getLinks() { return links; }
    public List<NaviLatLng> getCoords() { return coords; }
    /** Index in the path's coordinate list where this step starts. */
    public int getStartIndex() { return startIndex; }
    /** Index in the path's coordinate list where this step ends. */
    public int getEndIndex() { return endIndex; }
    public int getLength() { return length; }
    public int getTime() { return time; }
}
