/*
 * Callbacks a navigation view raises for back clicks, show-mode and size changes, start and stop,
 * day-night and camera modes, and load completion.
 */
package app.navi;

public interface DriverNaviViewListener {
    boolean onNaviBackClick();
    void onNaviViewShowMode(int showMode);
    void stopNavi();
    void startNavi();
    void setDayNightMode(NaviOptions.DayNightMode mode);
    void setCameraMode(NaviOptions.CameraMode mode);
    void onSizeChanged(int w, int h) ;
    void onNaviViewLoaded();
}
