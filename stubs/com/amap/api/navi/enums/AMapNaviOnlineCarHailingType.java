// Plain stand-in for AMap's com.amap.api.navi.enums.AMapNaviOnlineCarHailingType: the ride-hailing leg of a route.
package com.amap.api.navi.enums;

public enum AMapNaviOnlineCarHailingType {
    NONE, PICKUP, TRANSPORT
}
