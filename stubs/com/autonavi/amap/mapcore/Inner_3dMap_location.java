// Plain stand-in for AMap's com.autonavi.amap.mapcore.Inner_3dMap_location: a fix of the map SDK's own locator.
package com.autonavi.amap.mapcore;

import android.location.Location;

public class Inner_3dMap_location extends Location {
    private int errorCode;

    public Inner_3dMap_location(String provider) {
        super(provider);
    }

    public Inner_3dMap_location(Location location) {
        super(location);
    }

    /** 0 for a good fix. */
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
}
