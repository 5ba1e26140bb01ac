// Plain stand-in for AMap's com.amap.api.navi.model.AMapNaviLocation: where the navigation engine puts the car.
package com.amap.api.navi.model;

public class AMapNaviLocation {
    private final NaviLatLng coord;
    private final float bearing;
    private final float speed;
    private final boolean matchNaviPath;
    private final int curPointIndex;
    private final int curStepIndex;
    private final int curLinkIndex;
    private final long time;

    public AMapNaviLocation(NaviLatLng coord, float bearing, float speed, boolean matchNaviPath,
                            int curPointIndex, int curStepIndex, int curLinkIndex, long time) {
        this.coord = coord;
        this.bearing = bearing;
        this.speed = speed;
        this.matchNaviPath = matchNaviPath;
        this.curPointIndex = curPointIndex;
        this.curStepIndex = curStepIndex;
        this.curLinkIndex = curLinkIndex;
        this.time = time;
    }

    public NaviLatLng getCoord() { return coord; }
    /** Degrees clockwise from north. */
    public float getBearing() { return bearing; }
    /** km/h. */
    public float getSpeed() { return speed; }
    public boolean isMatchNaviPath() { return matchNaviPath; }
    public int getCurPointIndex() { return curPointIndex; }
    public int getCurStepIndex() { return curStepIndex; }
    public int getCurLinkIndex() { return curLinkIndex; }
    public long getTime() { return time; }
}
