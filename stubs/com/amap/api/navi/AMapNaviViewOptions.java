// Plain stand-in for AMap's com.amap.api.navi.AMapNaviViewOptions: keeps the navigation view switches it is given.
package com.amap.api.navi;

import com.amap.api.navi.model.RouteOverlayOptions;

public class AMapNaviViewOptions {
    private boolean afterRouteAutoGray;
    private boolean compassEnabled = true;
    private boolean settingMenuEnabled;
    private boolean layoutVisible = true;
    private boolean trafficBarEnabled = true;
    private boolean laneInfoShow = true;
    private boolean cameraBubbleShow = true;
    private boolean autoChangeZoom = true;
    private boolean autoNaviViewNightMode;
    private boolean naviNight;
    private boolean trafficLayerEnabled = true;
    private boolean drawBackUpOverlay = true;
    private boolean autoLockCar = true;
    private boolean naviArrowVisible = true;
    private boolean realCrossDisplayShow = true;
    private boolean modeCrossDisplayShow = true;
    private boolean autoDrawRoute = true;
    private RouteOverlayOptions routeOverlayOptions;

    /**
     * These setters only store their switches, and the stub AMapNaviView keeps this object without
     * reading it; in the SDK, the view applies these options to its display.
     */
    public void setAfterRouteAutoGray(boolean b) { afterRouteAutoGray = b; }
    public void setCompassEnabled(boolean b) { compassEnabled = b; }
    public void setSettingMenuEnabled(boolean b) { settingMenuEnabled = b; }
    public void setLayoutVisible(boolean b) { layoutVisible = b; }
    public boolean isLayoutVisible() { return layoutVisible; }
    public void setTrafficBarEnabled(boolean b) { trafficBarEnabled = b; }
    public void setLaneInfoShow(boolean b) { laneInfoShow = b; }
    public void setCameraBubbleShow(boolean b) { cameraBubbleShow = b; }
    public void setAutoChangeZoom(boolean b) { autoChangeZoom = b; }
    public void setAutoNaviViewNightMode(boolean b) { autoNaviViewNightMode = b; }
    public void setNaviNight(boolean b) { naviNight = b; }
    public boolean isNaviNight() { return naviNight; }
    public void setTrafficLayerEnabled(boolean b) { trafficLayerEnabled = b; }
    public void setDrawBackUpOverlay(boolean b) { drawBackUpOverlay = b; }
    public void setAutoLockCar(boolean b) { autoLockCar = b; }
    public void setNaviArrowVisible(boolean b) { naviArrowVisible = b; }
    public void setRealCrossDisplayShow(boolean b) { realCrossDisplayShow = b; }
    public void setModeCrossDisplayShow(boolean b) { modeCrossDisplayShow = b; }
    public void setAutoDrawRoute(boolean b) { autoDrawRoute = b; }
    public void setRouteOverlayOptions(RouteOverlayOptions options) { routeOverlayOptions = options; }
    public RouteOverlayOptions getRouteOverlayOptions() { return routeOverlayOptions; }
}
