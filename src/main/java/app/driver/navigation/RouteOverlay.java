package app.driver.navigation;

import app.navi.DriverNaviClient;
import app.navi.NaviException;
import app.route.RoutePlan;

import com.amap.api.maps.model.Marker;

/**
 * 线路覆盖物
 */
public interface RouteOverlay {

    /**
     * 开启路径
     *
     * @param plan 路线规划
     */
    public void startRoute(RoutePlan plan) throws NaviException;

    /**
     * 清除线路
     */
    public void clearRoute();

    /**
     * 选择路线
     *
     * @param index 选择的路线索引
     */
    public void selectRoute(int index);

    /**
     * 获取Marker
     *
     * @return Marker
     */
    public Marker getMarker();

    /**
     * 设置监听
     *
     * @param listener 监听对象
     */
    public void setListener(DriverNaviClient.DriverNaviListener listener);

    /**
     * 隐藏路径
     */
    public void hideRoute();

    /**
     * 是否显示中
     */
    public boolean isShowing();

    /**
     * 移除路径
     */
    public void removeRoute();
}
