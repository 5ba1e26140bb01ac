// Plain stand-in for AMap's com.autonavi.amap.mapcore.Inner_3dMap_locationOption: keeps the locator's settings.
package com.autonavi.amap.mapcore;

public class Inner_3dMap_locationOption {
    public enum Inner_3dMap_Enum_LocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    private long interval = 2000;
    private boolean onceLocation;
    private Inner_3dMap_Enum_LocationMode locationMode = Inner_3dMap_Enum_LocationMode.Hight_Accuracy;

    public Inner_3dMap_locationOption setInterval(long interval) { this.interval = interval; return this; }
    public long getInterval() { return interval; }
    public Inner_3dMap_locationOption setOnceLocation(boolean once) { this.onceLocation = once; return this; }
    public boolean isOnceLocation() { return onceLocation; }
    public Inner_3dMap_locationOption setLocationMode(Inner_3dMap_Enum_LocationMode mode) { this.locationMode = mode; return this; }
    public Inner_3dMap_Enum_LocationMode getLocationMode() { return locationMode; }
}
