// Plain stand-in for AMap's com.autonavi.amap.mapcore.IPoint: an integer map point.
package com.autonavi.amap.mapcore;

public class IPoint {
    public int x;
    public int y;

    public IPoint() {
    }

    public IPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
