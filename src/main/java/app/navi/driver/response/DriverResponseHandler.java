/*
 * Handles result messages on a dedicated background Looper and applies them to the route state
 * taken from the controller. A message with what 3001 carries a RouteBinResult under "p_result",
 * which is used to restore a fetched drive route into the navigation engine; when that cannot
 * happen, controller action 104 is posted. Messages 3002 and 3003 carry a ProcessResult whose code
 * adjusts the upload interval and failure counter before being forwarded to the controller's
 * listener. Callers post messages through getResponseHandler, and all processing uses the
 * RouteState reference captured in the constructor.
 */
package app.navi.driver.response;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.driver.navigation.DriverClientController;
import app.log.AppLogger;
import app.logistics.upload.ProcessResult;
import app.logistics.util.LogisticsUtil;
import app.navi.DriverNaviClient;
import app.navi.ErrorMessages;
import app.navi.route.segments.RouteSegmentList;
import app.navi.route.state.RouteState;
import app.route.RouteOverlayOptions2;
import app.stop.model.RouteStop;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviPoi;

import java.util.ArrayList;
import java.util.List;

import logistics.route.RouteBinData;
import logistics.route.RouteBinResult;

/**
 * 司机端响应处理器：在独立 HandlerThread 中处理路线查询结果和轨迹上传结果.
 */
public final class DriverResponseHandler {

    /** 独立线程：处理响应消息 */
    public HandlerThread handlerThread = null;
    /** 响应处理器：按消息类型分发结果 */
    public ResponseHandler responseHandler = null;
    /** 路线状态 */
    public RouteState routeState = null;
    /** 司机端控制器：用于回调通知和请求重新算路 */
    public DriverClientController driverController = null;

    /**
     * 构造函数：启动 HandlerThread 并创建响应处理器
     *
     * @param controller 司机端控制器，提供状态和回调
     */
    public DriverResponseHandler(DriverClientController controller) {
        // The thread must be started before its Looper is requested, because
        // HandlerThread.getLooper returns null for a thread that is not alive and the Handler
        // would then have no queue.
        handlerThread = new HandlerThread("DriverControllerResponseHandlerThread");
        handlerThread.start();  // 启动独立线程
        responseHandler = new ResponseHandler(handlerThread.getLooper());  // 创建处理器
        this.driverController = controller;  // 设置控制器
        // State is read once here, and every later method changes this same reference from the
        // handler thread.
        routeState = driverController.getState();  // 获取路线状态
    }

    /** 处理器：在独立线程中按消息类型分发结果 */
    public final class ResponseHandler extends Handler {
        public final String tag = "DriverResponseHandler$ResponseHandler";

        public ResponseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            // Any exception from the processing methods is caught and logged here, so it does not
            // propagate out of the looper thread.
            try {
                // 匹配消息类型，分发到对应方法
                switch (msg.what) {
                    case 3001:
                        // 查询路线结果
                        dispatchQueryResult(DriverResponseHandler.this, msg);
                        break;
                    case 3002:
                    case 3003:
                        // 上传结果
                        dispatchUploadResult(DriverResponseHandler.this, msg);
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                // 异常处理：记录日志
                AppLogger.logException(true, routeState.logTag, tag, "handleMessage", e.getMessage(), e);
            }
        }
    }

    public static RouteState getRouteState(DriverResponseHandler handler){
        return handler.routeState;
    }
    /**
     * These static forwarders, used by the inner handler, only call the instance methods on the
     * given handler.
     */
    public static void dispatchQueryResult(DriverResponseHandler handler, Message msg){
        handler.processQueryRouteResult(msg);
    }
    public static void dispatchUploadResult(DriverResponseHandler handler, Message msg){
        handler.processRouteUploadResult(msg);
    }

    /**
     * 获取响应处理器：返回运行在 HandlerThread 上的 Handler
     *
     * @return 响应处理器实例
     */
    public final Handler getResponseHandler() {
        return responseHandler;
    }

    /**
     * 处理上传结果：更新上传间隔、失败计数和响应时间戳，并回调结果
     *
     * <p>轨迹上传（3003）失败且连续失败达到 10 次时，将间隔调为 60 秒、重置计数并回调 1003 错误</p>
     *
     * @param msg 上传结果消息
     */
    public final void processRouteUploadResult(Message msg) {
        if (msg == null) {
            return;  // 空检查：无消息，返回
        }

        Bundle bundle = msg.getData();  // 获取数据包
        if (bundle == null) {
            return;  // 空检查：无数据，返回
        }

        // The class loader must be set before getParcelable; otherwise unmarshalling the app's
        // ProcessResult class from the Bundle can fail with a class-not-found error.
        bundle.setClassLoader(ProcessResult.class.getClassLoader());  // 设置类加载器
        ProcessResult result = bundle.getParcelable("p_result");  // 获取上传结果
        if (result == null) {
            return;  // 空检查：无结果，返回
        }

        // This method treats both 0 and 10000 as success.
        int resultCode = result.code;  // 上传结果码，0 表示成功

        String resultMessage = result.message;  // 结果信息

        try {
            DriverNaviClient.DriverNaviListener listener = driverController.getStateCallback();  // 获取监听器

            // A failed 3002 result skips this branch and falls through to the normal path, which
            // restores the regular interval; only a successful result clears the counter.
            if (resultCode != 0 && resultCode != 10000 && msg.what == 3003) {
                // 失败分支：连续失败计数增加
                routeState.consecutiveFailures++;
                // With nine failed 3003 results, the counter rises from 1 to 9 and each result
                // still takes the normal path below. The tenth failure reaches 10, sets a 60 s
                // interval, clears the counter and reports 1003 instead of the raw code. It then
                // returns before lastResponseTime is updated.
                if (routeState.consecutiveFailures >= 10) {
                    routeState.uploadIntervalMs = 60_000;  // 长间隔 60 秒
                    routeState.consecutiveFailures = 0;
                    AppLogger.warn(true, routeState.logTag, "processRouteUploadResult 司机端，连续多次轨迹上传失败");  // 记录日志
                    if (listener != null) {
                        listener.onError(1003, ErrorMessages.getMessage(1003));
                    }
                    // Returning here keeps the 60 s interval until the next result that reaches
                    // the normal path overwrites it.
                    return;
                }
            }

            RouteOverlayOptions2 config = driverController.getConfig();  // 获取配置
            // Every result that gets here, whether success or failure, resets the interval to the
            // configured read timeout, which undoes an earlier 60 s back-off.
            routeState.uploadIntervalMs = config != null ? config.getReadTimeout() : 10_000;  // 无配置时默认 10 秒
            if (resultCode == 0 || resultCode == 10000) routeState.consecutiveFailures = 0;  // 重置失败计数
            routeState.lastResponseTime = System.currentTimeMillis();  // 更新响应时间戳

            if (listener != null) {
                // onError receives every result below the limit, including success codes 0 and
                // 10000, so the listener has to check the code itself.
                listener.onError(resultCode, resultMessage);
            }
        } catch (Throwable e) {
            AppLogger.logException(true, routeState.logTag, "DriverResponseHandler", "doProcessRouteUploadResult", "", e);
        }
    }

    /**
     * 处理按订单查询路线 ID 的结果：尝试用返回的路线数据还原路线，失败时请求重新算路
     *
     * @param msg 查询结果消息
     */
    public final void processQueryRouteResult(Message msg) {
        if (msg == null) {
            return;  // 空检查：无消息，返回
        }

        Bundle bundle = msg.getData();  // 获取数据包
        if (bundle == null) {
            return;  // 空检查：无数据，返回
        }

        bundle.setClassLoader(RouteBinResult.class.getClassLoader());  // 设置类加载器
        RouteBinResult result = bundle.getParcelable("p_result");  // 获取查询结果
        AMapNavi naviEngine = this.driverController.getNaviEngine();  // 获取导航引擎
        RouteSegmentList viaManager = this.driverController.getViaPointManager();  // 获取途经点管理器

        // This flag stays false unless the restore helper returns true, and a false value at the
        // end leads to action 104.
        boolean isReCalc = false;

        if (result != null) {
            int errorCode = result.code;  // 错误码

            RouteBinData data = result.data;  // 路线数据

            // A non-success code, like a null result, leaves needReroute untouched and falls
            // through to action 104.
            if (errorCode != 10000 && errorCode != 0) {
                // 错误码无效：需要重新算路
            } else {
                if (data != null) {
                    isReCalc = doProcessQueryRouteIdByOrderIdResult(data, naviEngine, viaManager);
                }
                // needReroute is set for every success code, even when data is null and nothing
                // was restored.
                routeState.needReroute = true;  // 设置重新算路标志
            }

        }

        // Action 104 is posted either here or inside the helper, but not both, because the helper
        // returns true whenever it posted the action itself.
        if (!isReCalc) {
            // 未还原路线：请求重新算路
            this.driverController.postAction(104, 0L);
        }
    }

    /**
     * 辅助方法：用查询到的路线数据还原路线
     *
     * <p>有途经点或目的地变更时无法还原，直接请求重新算路</p>
     *
     * @param responseData 路线数据
     * @param naviEngine 导航引擎实例，用于还原路线
     * @param viaManager 途经点管理实例，用于获取途经点
     * @return 路线还原成功或已请求重新算路时返回 true，否则返回 false
     */
    private boolean doProcessQueryRouteIdByOrderIdResult(RouteBinData responseData, AMapNavi naviEngine, RouteSegmentList viaManager) {
        // A null via-point manager counts as having no active stops.
        List<RouteStop> actualPlaces = new ArrayList<RouteStop>();
        if (viaManager != null) {
            actualPlaces = viaManager.getActiveSegments();  // 获取可用途经点
        }
        boolean isOnRouting = false;
        if(actualPlaces.size() > 0 ){
            isOnRouting = true;
        }

        // 有途经点时无法还原路线，需要重新算路
        if(isOnRouting){
            // Restoring is refused whenever at least one non-hidden stop exists. Returning true
            // keeps the caller from posting action 104 a second time.
            AppLogger.warn(true, routeState.logTag, "processQueryRouteIdByOrderIdResult有途经点情况下无法行程前选路！需要重新算路！");
            this.driverController.postAction(104, 0L);
            routeState.needReroute = true;  // 设置重新算路标志
            return true;
        }

        LatLng  newDestinationLatLng = responseData.endPoint;
        // A null end point in the response skips the destination comparison.
        if(newDestinationLatLng != null && !LogisticsUtil.isSameLatLng(newDestinationLatLng, routeState.endPoi.getCoordinate())){
            AppLogger.warn(true, routeState.logTag, "processQueryRouteIdByOrderIdResult目的地有变更无法行程前选路！需要重新算路！");
            this.driverController.postAction(104, 0L);
            routeState.needReroute = true;  // 设置重新算路标志
            return true;
        }
        boolean updated =false;
            NaviPoi startPoi=null;
            if( routeState.startPoi!= null ){
                // Start and end are rebuilt as NaviPoi objects from the stored Poi name,
                // coordinate and id, and a missing Poi stays null.
                startPoi = new NaviPoi(routeState.startPoi.getName(), routeState.startPoi.getCoordinate(), routeState.startPoi.getPoiId());
            }
            NaviPoi endPoi = null;
            if( routeState.endPoi!= null ){
                endPoi = new NaviPoi(routeState.endPoi.getName(), routeState.endPoi.getCoordinate(), routeState.endPoi.getPoiId());
            }

            List<NaviPoi>  viaPoiList = new  ArrayList<NaviPoi>();

            for(int i=0;i<actualPlaces.size();i++){
                RouteStop place = actualPlaces.get(i);
                if( place.isHidden() ){
                    continue;
                }
                LatLng coords =  place.getLocation();
                NaviPoi naviPoi = new NaviPoi(null, coords, place.getLabel());
                viaPoiList.add(naviPoi);
            }
            if( naviEngine != null ){
                // 尝试还原路线
                naviEngine.stopNavi();
                updated = naviEngine.pushDriveRouteWithData(responseData.data, startPoi, endPoi, viaPoiList, routeState.routeStrategy);
                if( !updated ){
                    AppLogger.warn(true, routeState.logTag, "路线还原失败！！");
                } else {
                    AppLogger.info(true, routeState.logTag, "路线还原成功！！");
                }
            } else {
                // Without an engine, nothing is restored, and returning false makes the caller
                // post action 104.
                updated = false;
            }
        return updated;
    }

}
