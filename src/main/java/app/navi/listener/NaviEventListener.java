package app.navi.listener;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviInfo;

/**
 * 导航监听事件
 */
public interface NaviEventListener {

    /**
     * 算路成功回调
     *
     * @param err 算路结果
     */
    public void onRouteSuccess(AMapCalcRouteResult err);

    /**
     * 算路失败回调
     *
     * @param err 算路结果
     */
    public void onRouteFailure(AMapCalcRouteResult err);

    /**
     * 选择路线回调
     *
     * @param type 路线ID
     */
    public void onRouteSelected(int type);

    /**
     * 偏航重新算路回调
     */
    public void onYawRecalculate();

    /**
     * GPS强弱回调
     *
     * @param signal signal
     */
    public void onGpsSignalWeak(boolean signal);

    /**
     * 到达目的地后回调函数
     */
    public void onArrive();

    /**
     * 到达途径点后回调函数
     */
    public void onWayPointArrive();

    /**
     * 模拟导航结束回调
     */
    public void onEmulatorEnd();

    /**
     * 导航信息显示回调
     *
     * @param info info
     */
    public void onNaviInfoUpdate(NaviInfo info);

    /**
     * 交通信息更新回调
     */
    public void onTrafficUpdate();

    /**
     * 拥堵信息更新回调
     *
     * @param info info
     */
    public void onCongestionUpdate(NaviCongestionInfo info);

    /**
     * 定位回调
     *
     * @param loc loc
     */
    public void onLocationChange(AMapNaviLocation loc);

    /**
     * 导航路线更新回调
     */
    public void onPathUpdate();
}
