/*
 * Wraps a route overlay behind a driver navigation facade. The constructor builds a
 * DriverClientController from the context, view and options and keeps it as the RouteOverlay in
 * navigator. It also registers this client with the view. Every public method forwards to a single
 * navigator call, and does nothing or returns false or null when navigator is null. The method
 * names differ from the overlay calls they make: startNavi reports isShowing, stopNavi clears,
 * stopNavigation hides and pauseNavigation removes the route.
 */
package app.navi;

import android.content.Context;

import app.driver.navigation.DriverClientController;
import app.driver.navigation.RouteOverlay;
import app.route.MapPoint;
import app.route.RouteOverlayOptions2;
import app.route.RoutePlan;

import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.logistics.DriverNaviView;

/**
 * Callback contract that setNaviListener passes straight to the overlay.
 */
public class DriverNaviClient {
    public interface DriverNaviListener {
        void onArriveDestination();
        void onProgress(float remainRatio, long remainTime);
        void onRouteChanged(MapPoint next);
        void onCalculateRouteSuccess(AMapCalcRouteResult success);
        void onCalculateRouteFailure(AMapCalcRouteResult failure);
        void onError(int code, String message);
    }
    /**
     * Public and mutable, so it can be set to null after construction; that is why every method
     * null-checks it.
     */
    public RouteOverlay navigator = null;
    public DriverNaviClient(Context context, DriverNaviView view,RouteOverlayOptions2 opts){
        navigator = new DriverClientController(context,view, opts);
        // A null view is accepted; the client then works without being linked back to any view.
        if(null!=view)view.setDriverClientManager(this);
    }

    public boolean startNavi(){
        if(null!=navigator){
            return navigator.isShowing();
        }
        return false;
    }
    public void stopNavi(){
        if(null!=navigator){
            navigator.clearRoute();
        }
    }
    public void stopNavigation() {
        if(null!=navigator){
            navigator.hideRoute();
        }
    }

    public void pauseNavigation() {
        if(null!=navigator){
            navigator.removeRoute();
        }
    }
    public Marker getCarMarker() {
        if(null!=navigator){
            return navigator.getMarker();
        }
        return null;
    }
    public void setNaviListener(DriverNaviListener listener){
        if(null!=navigator){
            navigator.setListener(listener);
        }
    }
    /**
     * A NaviException from startRoute reaches the caller; with no navigator the plan is silently
     * ignored.
     */
    public void setRoute(RoutePlan route) throws NaviException {
        if (null != navigator) {
            navigator.startRoute( route);
        }
    }
    public void setDisplayMode(int mode){
        if(null!=navigator){
            navigator.selectRoute(mode);
        }
    }
}
