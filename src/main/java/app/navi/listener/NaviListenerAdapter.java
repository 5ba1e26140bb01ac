/*
 * Bridges AMap's MyNaviListener callbacks to the app's narrower NaviEventListener. The constructor
 * registers the instance with the given AMapNavi, and callbacks keep arriving until detach()
 * removes it. Arrival, waypoint arrival, result-object route success and failure, emulator end,
 * GPS weakness, location, navi info, yaw recalculation, route selection, traffic status, path
 * updates and congestion updates are forwarded. The other callbacks have empty bodies. Each
 * forward is skipped while listener is null.
 */
package app.navi.listener;

import app.route.RoutePlan;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;

/**
 * 导航监听适配器
 *
 * 通过代理向外提供NaviEventListener监听
 */
public final class NaviListenerAdapter implements MyNaviListener {

    // 事件监听对象
    public NaviEventListener listener;

    // 导航对象
    public AMapNavi navi;

    /**
     * Set by bindInfo to the plan's name, or to "" for a null plan.
     */
    public String navText = "";

    /**
     * 构造
     */
    public NaviListenerAdapter(AMapNavi navi, NaviEventListener listener) {
        // Both fields are public and mutable; reassigning listener redirects later events, and
        // setting it to null silences all forwarding.
        this.listener = listener;
        this.navi = navi;
        // With a null navi, nothing is registered and detach does nothing.
        if (navi != null) {
            this.navi.addAMapNaviListener(this);
        }
    }

    /**
     * 清除绑定
     */
    public final void detach() {
        // Removes only the registration; the navi and listener fields are kept.
        if (navi != null) {
            navi.removeAMapNaviListener(this);
        }
    }

    /**
     * 绑定信息
     */
    final public void bindInfo(RoutePlan info) {
        // A null plan resets the text to empty rather than keeping the previous name.
        navText = (info != null) ? (info.getName()) : "";
    }


    // ----------------------------------------------------------------------------------------------
    // 实现MyNaviListener
    // ----------------------------------------------------------------------------------------------


    @Override
    public final void hideCross() {
    }

    @Override
    public final void hideLaneInfo() {
    }

    @Override
    public final void hideModeCross() {
    }

    @Override
    public final void notifyParallelRoad(int i) {
    }

    @Override
    public final void onArriveDestination() {
        if (listener != null) {
            listener.onArrive();
        }
    }

    @Override
    public final void onArrivedWayPoint(int index) {
        // The waypoint index is dropped, so the listener learns that a waypoint was reached but
        // not which one.
        if (listener != null) {
            listener.onWayPointArrive();
        }
    }

    /**
     * The int overload is ignored; only the AMapCalcRouteResult overload reports failures onward.
     */
    @Override
    public final void onCalculateRouteFailure(int type) {
    }

    @Override
    public final void onCalculateRouteFailure(final AMapCalcRouteResult errorInfo) {
        // 算路失败
        StringBuilder sb = new StringBuilder();

        // errorInfo is read here before the listener check, so a null result throws even when no
        // listener is set.
        sb.append("算路失败!");
        sb.append("错误信息：{");
        sb.append("type:").append(errorInfo.getCalcRouteType()).append(",");
        sb.append("errorCode:").append(errorInfo.getErrorCode()).append(",");
        sb.append("errorDetail:").append(errorInfo.getErrorDetail());
        sb.append("}");

        if (listener != null) {
            listener.onRouteFailure(errorInfo);
        }
    }

    @Override
    public final void onCalculateRouteSuccess(final AMapCalcRouteResult calcResult) {
        if (listener != null) {
            listener.onRouteSuccess(calcResult);
        }
    }

    /**
     * The route-id array overload is ignored; success is forwarded only from the result-object
     * overload.
     */
    @Override
    public final void onCalculateRouteSuccess(int[] routeIds) {
    }

    @Override
    public final void onEndEmulatorNavi() {
        if (listener != null) {
            listener.onEmulatorEnd();
        }
    }

    @Override
    public final void onGetNavigationText(int type, String text) {
    }

    @Override
    public final void onGetNavigationText(String text) {
    }

    @Override
    public final void onGpsOpenStatus(boolean state) {
    }

    @Override
    public final void onGpsSignalWeak(boolean state) {
        if (listener != null) {
            listener.onGpsSignalWeak(state);
        }
    }

    @Override
    public final void onInitNaviFailure() {
    }

    @Override
    public final void onInitNaviSuccess() {
    }

    @Override
    public final void onInnerNaviInfoUpdate(InnerNaviInfo info) {
    }

    @Override
    public final void onInnerNaviInfoUpdate(InnerNaviInfo[] infos) {
    }

    @Override
    public final void onLocationChange(AMapNaviLocation loc) {
        if (listener != null) {
            listener.onLocationChange(loc);
        }
    }

    @Override
    public final void onNaviInfoUpdate(NaviInfo info) {
        if (listener != null) {
            listener.onNaviInfoUpdate(info);
        }
    }

    @Override
    public final void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
    }

    @Override
    public final void onPlayRing(int type) {
    }

    @Override
    public final void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public final void onReCalculateRouteForYaw() {
        // Passed on with no data; the listener gets no detail of the deviation.
        if (listener != null) {
            listener.onYawRecalculate();
        }
    }

    @Override
    public final void onSelectRouteId(int index) {
        // The SDK's route index is passed on unchanged as the listener's route id.
        if (listener != null) {
            listener.onRouteSelected(index);
        }
    }

    @Override
    public final void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {
        // 不需要处理
    }

    @Override
    public final void onStartNavi(int type) {
    }

    @Override
    public final void onSuggestChangePath(long arg0, long arg1, int arg2, String arg3) {
    }

    @Override
    public final void onStopNavi() {
    }

    @Override
    public final void onTrafficStatusUpdate() {
        // Carries no data, unlike onUpdateTmcStatus, which forwards the congestion info object.
        if (listener != null) {
            listener.onTrafficUpdate();
        }
    }

    @Override
    public final void onUpdateGpsSignalStrength(int arg0) {
    }

    @Override
    public final void onUpdateNaviPath() {
        if (listener != null) {
            // Signals only that the path changed; the listener must query the new path itself.
            listener.onPathUpdate();
        }
    }

    @Override
    public final void onUpdateTmcStatus(NaviCongestionInfo info) {
        // 路况更新
        if (listener != null) {
            // The SDK's TMC status update reaches the listener as onCongestionUpdate with the same
            // info object.
            listener.onCongestionUpdate(info);
        }
    }

    @Override
    public final void showCross(AMapNaviCross arg0) {
    }

    @Override
    public final void showLaneInfo(AMapLaneInfo arg0) {
    }

    @Override
    public final void showLaneInfo(AMapLaneInfo[] arg0, byte[] arg1, byte[] arg2) {
    }

    @Override
    public final void showModeCross(AMapModelCross arg0) {
    }

    @Override
    public final void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo arg0) {
    }

    @Override
    public final void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
    }

    @Override
    public final void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo arg0) {
    }

    @Override
    public final void updateAimlessModeStatistics(AimLessModeStat arg0) {
    }

    @Override
    public final void updateBackupPath(NaviPath[] paths) {
    }

    @Override
    public final void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {
    }

    @Override
    public final void updateIntervalCameraInfo(AMapNaviCameraInfo arg0, AMapNaviCameraInfo arg1, int roadType) {
    }
}
