package app.navi.route.state;

import app.route.RoutePlan;
import app.stop.model.RouteLink;
import app.stop.model.RouteStop;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviCongestionInfo;
import com.amap.api.navi.model.NaviInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线状态：集中保存司机端路线的运行状态、位置、途经点、上传间隔和时间戳等字段.
 */
public final class RouteState {

    /**
     * This is a plain field holder with no locking. The response handler writes upload and reroute
     * fields from its own HandlerThread, and non-volatile fields give other threads no visibility
     * guarantee.
     */
    public RouteState(){

    }
    // ========== 基本状态 ==========

    public int status = 0;  // 路线状态，默认为 0

    public int phase = 0;  // 当前阶段，默认为 0


    public Poi startPoi;  // 驾驶路线起点

    public Poi endPoi; // 驾驶路线目的地

    public RouteStop firstPoint;
    public RouteStop lastPoint;

    // ========== 导航相关 ==========

    public LatLng lastLatLng;  // 上一次记录位置

    public boolean routeChanged = false;  // 路线变更标志，默认为 false
    public RoutePlan session;  // 当前会话

    public long pendingDelay = 0L;  // 待处理延迟

    // ========== 上传相关 ==========

    public boolean uploading = false;  // 上传中标志，默认为 false
    public boolean paused = false;  // 暂停标志，默认为 false
    /**
     * After each handled upload result this is reset to the config read timeout, or 10 000 ms
     * without config. It is raised to 60 000 after 10 counted track-upload failures.
     */
    public int uploadIntervalMs = 10000;  // 上传间隔，默认为 10000ms（10秒）

    // ========== 时间戳 ==========

    public long lastResponseTime = 0L;  // 最后一次上传响应时间
    public long lastRequestTime = 0L;  // 最后一次上传请求时间
    public long elapsedTime = 0L;  // 已用时间
    public long totalDuration = 0L;  // 总耗时

    public long lastSegmentDistance = 0;  // 上次段记录距离

    /**
     * Only failed 3003 results increment this. It is cleared on reaching 10 and on every successful result
     * that reaches the normal upload path.
     */
    public int consecutiveFailures = 0;  // 连续失败次数，用于失败判断

    public boolean offRoute = false;  // 是否偏离轨迹

    public boolean reroutePending = false;  // 重新算路中

    public boolean enabled = true;  // 启用标志，默认为 true
    /**
     * This is passed as the strategy to pushDriveRouteWithData when a stored route is restored.
     */
    public int routeStrategy = 10;  // 路线策略，默认为 10

    public int pathType = 1;  // 路径类型

    public boolean trackingEnabled = true;  // 追踪启用标志，默认 true

    public boolean needReroute = false;  // 重新算路标志，默认 false

    public boolean routeFailed = false;  // 路线失败标志：默认为 false

    public boolean supportsRecalc = true;  // 支持重算标志：默认为 true

    public boolean sendingFlag = false;  // 发送标志，默认为 false
    /** 日志标签 */
    public String logTag;

    public List<RouteLink> segments = new ArrayList<RouteLink>();  // 路段

    public NaviInfo naviInfo;  // 导航信息

    public NaviCongestionInfo congestionInfo;  // 拥堵信息

    public AMapNaviLocation naviLocation;  // 导航位置信息

    public boolean cacheEnabled = true;  // 缓存启用，默认为 true

    public LatLng currentLatLng;  // 当前位置

    public long lastRecalcTime = 0L;  // 上次重算时间戳

    public String routeId;  // 路线 ID
    public String versionCode = "010";  // 默认为 "010"
    public String extraInfo = "";  // 扩展信息
}
