/*
 * Holds navigation display settings as public fields with defaults, readable through getters. A
 * few fluent setters return this so calls can be chained. Fields without a setter, such as
 * showSpeed or cameraMode, are changed by assigning the public field directly.
 */
package app.navi;

import app.route.RouteOverlayOptions2;

public class NaviOptions {
    public enum CameraMode{
        CAR_UP_MODE,
        NORTH_UP_MODE
    }
    public enum DayNightMode{
        AUTO,
        DAY,
        NEIGHT
    }
    /**
     * Defaults are AUTO day-night, CAR_UP_MODE camera and no route overlay options; every show or
     * enable flag starts true.
     */
    public DayNightMode dayNightMode = DayNightMode.AUTO;
    public CameraMode cameraMode = CameraMode.CAR_UP_MODE;
    public RouteOverlayOptions2 driverClient = null;

    public boolean showTraffic = true;
    public boolean showRoadInfo = true;
    public boolean enableZoom = true;
    public boolean showSpeed = true;
    public boolean showRoute = true;
    public boolean showCar = true;
    public boolean showTrafficLight = true;
    public boolean showCamera = true;
    public boolean showMap = true;

    public boolean isShowMap() {
        return showMap;
    }

    public boolean isShowCar() {
        return showCar;
    }

    public boolean isShowTrafficLight() {
        return showTrafficLight;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public boolean isShowTraffic() {
        return showTraffic;
    }

    public boolean isShowRoadInfo() {
        return showRoadInfo;
    }

    public boolean isEnableZoom() {
        return enableZoom;
    }

    public boolean isShowSpeed() {
        return showSpeed;
    }

    public boolean isShowRoute() {
        return showRoute;
    }

    public CameraMode getCameraMode() {
        return cameraMode;
    }

    public DayNightMode getDayNightMode() {
        return dayNightMode;
    }

    public RouteOverlayOptions2 getDriverClient() {
        return driverClient;
    }
    /**
     * A null argument is ignored, so once options are set this setter cannot clear them back to
     * null.
     */
    public NaviOptions setDriverClient(RouteOverlayOptions2 opts){
        if(null!=opts) this.driverClient =opts;
        return this;
    }
    /**
     * Each setter returns this so options can be built in one chain, e.g. new
     * NaviOptions().setShowTraffic(false).setEnableZoom(false).
     */
    public NaviOptions setShowTraffic(boolean show){
        this.showTraffic=show;
        return this;
    }
    public NaviOptions setShowRoadInfo(boolean show){
        this.showRoadInfo=show;
        return this;
    }
    public NaviOptions setEnableZoom(boolean enable){
        this.enableZoom=enable;
        return this;
    }
}
