// Plain stand-in for AMap's com.amap.api.location.AMapLocationListener: receives the location client's fixes.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
