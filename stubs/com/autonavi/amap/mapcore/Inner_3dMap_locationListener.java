// Plain stand-in for AMap's com.autonavi.amap.mapcore.Inner_3dMap_locationListener: receives the map SDK locator's fixes.
package com.autonavi.amap.mapcore;

public interface Inner_3dMap_locationListener {
    void onLocationChanged(Inner_3dMap_location location);
}
