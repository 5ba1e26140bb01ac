/*
 * Wraps an AMapNaviView inside a FrameLayout and switches it between a plain map display (mode 0)
 * and a guided navigation display (mode 1). The constructor adds the inner view, registers a
 * listener, builds default options through initOptions and enters mode 0. setViewMode routes to
 * enterNormalMode or enterNaviMode, which drive the weakly held DriverNaviClient and call
 * applyViewMode to push NaviOptions-driven flags into the shared AMapNaviViewOptions and
 * RouteOverlayOptions. Route textures come from a RouteOverlayOptions2 style and are rebuilt by
 * refreshRouteOverlay when settings or style change. Inner-view events go to a
 * DriverNaviViewListener, several only while in mode 1, and the host must forward its lifecycle
 * calls.
 */
package com.amap.logistics;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.navi.DriverNaviClient;
import app.navi.DriverNaviViewListener;
import app.navi.NaviOptions;
import app.route.RouteOverlayOptions2;
import app.logistics.util.LogisticsUtil;

import com.amap.api.maps.AMap;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.TrafficProgressBar;
import com.amap.api.navi.view.ZoomButtonView;
import com.amap.api.navi.view.ZoomInIntersectionView;

import java.lang.ref.WeakReference;

/**
 * 驾车导航视图
 */
public class DriverNaviView extends FrameLayout {
    /**
     * Receives mode-switch reports, button relays and back-click decisions; it stays null until
     * setNaviViewListener gets a non-null listener, and each use in this class checks for null
     * first.
     */
    public DriverNaviViewListener naviViewListener = null;
    /**
     * AMapNaviView
     */
    public AMapNaviView naviView = null;
    /**
     * Captured once in initView; getMap asks naviView again instead of returning this field.
     */
    public AMap map = null;
    /**
     * Created once by initOptions, then changed in place by applyViewMode and
     * setRouteOverlayVisible, and pushed back with setViewOptions after each change.
     */
    public AMapNaviViewOptions naviViewOptions = null;
    /**
     * Holds the route textures, line width and padding; applyViewMode attaches it to
     * naviViewOptions.
     */
    public RouteOverlayOptions routeOverlayOptions = null;
    /**
     * Source of route textures and geometry; initOptions reloads it from settings on every call
     * and falls back to a fresh default when settings holds none.
     */
    public RouteOverlayOptions2 routeStyle = null;
    public Context context = null;

    /**
     * Display switches read by applyViewMode; never null after the constructor, because
     * initOptions fills it.
     */
    public NaviOptions settings = null;
    public int viewMode = 0; //0-普通模式、1-导航模式

    public TrafficProgressBar trafficProgressBar = null;
    public DriveWayView driveWayView = null;
    public NextTurnTipView nextTurnTipView = null;
    public ZoomInIntersectionView zoomInIntersectionView = null;
    public TrafficButtonView trafficButtonView = null;
    public ZoomButtonView zoomButtonView = null;
    public OverviewButtonView overviewButtonView = null;


    /**
     * Made from the default route texture and used as the arrow on traffic routes and, in mode 0,
     * as the passed-route texture for styles that are neither dotted nor overview; onDestroy
     * recycles it.
     */
    public Bitmap arrowBitmap = null;

    /**
     * Weak, so the view does not keep the client alive; the caller must hold its own strong
     * reference, or getDriverClient returns null and mode switches skip navigation control.
     */
    public WeakReference<DriverNaviClient> driverClientRef;


    /**
     * 实例化一个驾车导航地图视图
     */
    public DriverNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inner view gets the same attributes as this layout and must exist before initView,
        // which adds it and reads its map.
        naviView = new AMapNaviView(context, attrs);
        initView(context);
    }


    /**
     * 配置改变回调
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /*
     * 初始化视图参数
     */
    public final void initOptions() {

        //初始化设置选项
        if (settings == null) settings = new NaviOptions();
        // Reassigns routeStyle from settings on every call, so a style kept only in the field is
        // replaced; when settings returns null the new default is kept in the field but not
        // written back into settings.
        if ((this.routeStyle = settings.getDriverClient()) == null) routeStyle = new RouteOverlayOptions2();
        // Built only when absent: at first init, or after onDestroy has nulled it.
        if (arrowBitmap == null) {
            this.arrowBitmap = LogisticsUtil.createBlankBitmap(routeStyle.getDefaultTexture().getBitmap());
        }
        // Only the first call builds these options; later settings changes reach them through
        // applyViewMode.
        if (naviViewOptions == null) {
            naviViewOptions = new AMapNaviViewOptions();
            naviViewOptions.setAfterRouteAutoGray(true);
            naviViewOptions.setCompassEnabled(false);
            naviViewOptions.setSettingMenuEnabled(this.settings.isShowRoadInfo());
        }

        // Built once, with the arrow set only if the bitmap exists.
        if (this.routeOverlayOptions == null) {
            this.routeOverlayOptions = new RouteOverlayOptions();
            if (arrowBitmap != null) routeOverlayOptions.setArrowOnTrafficRoute(arrowBitmap);
        }

        //设置路线标记是否显示
        if (naviView != null) {
            // Runs on every call, including each refreshRouteOverlay, and resets the show mode to
            // 3.
            naviView.setRouteMarkerVisible(false, false, true);
            naviView.setShowMode(3);
        }
    }



    /*
     * 更改显示选项参数
     */
    public final void applyViewMode(int mode) {
        // True only for mode 1 (navigation); any other value takes the mode-0 branch. Requires
        // naviViewOptions, routeOverlayOptions, settings and routeStyle, which initOptions
        // guarantees.
        final boolean empty = mode == 1;

        // In mode 0 every guidance overlay is off and day display is fixed, whatever the settings
        // say.
        if (!empty) {
            naviViewOptions.setLayoutVisible(false);
            naviViewOptions.setTrafficBarEnabled(false);//关闭使用路况光柱条
            naviViewOptions.setLaneInfoShow(false);//关闭车道信息更新
            naviViewOptions.setCameraBubbleShow(false);//关闭摄像头气泡框
            naviViewOptions.setAutoChangeZoom(false);
            naviViewOptions.setAutoNaviViewNightMode(false);//关闭自动黑夜模式
            naviViewOptions.setNaviNight(false);

            // Dotted or overview styles keep their passed texture; any other style draws the
            // passed part with arrowBitmap.
            routeOverlayOptions.setPassRoute(this.routeStyle.isDottedLine() || routeStyle.isOverview() ? this.routeStyle.getPassedTexture().getBitmap() : arrowBitmap);
        } else {
            naviViewOptions.setLayoutVisible(this.settings.isShowMap()); //设置界面布局是否显示
            naviViewOptions.setTrafficBarEnabled(this.settings.isShowRoute());
            naviViewOptions.setLaneInfoShow(this.settings.isShowCar());
            naviViewOptions.setCameraBubbleShow(this.settings.isShowTrafficLight());
            naviViewOptions.setAutoChangeZoom(this.settings.isShowCamera());
            // DAY fixes day display, NEIGHT fixes night, and any other value turns on automatic
            // night switching.
            switch (this.settings.getDayNightMode()) {
                case DAY:
                    naviViewOptions.setAutoNaviViewNightMode(false);
                    naviViewOptions.setNaviNight(false);
                    break;
                case NEIGHT:
                    naviViewOptions.setAutoNaviViewNightMode(false);
                    naviViewOptions.setNaviNight(true);
                    break;
                default:
                    naviViewOptions.setAutoNaviViewNightMode(true);// 开启自动黑夜模式
                    break;
            }
            routeOverlayOptions.setPassRoute(this.routeStyle.getPassedTexture().getBitmap());

        }

        // The flags below apply in both modes; backup routes, car lock, the navigation arrow and
        // the car marker follow empty, so they appear only in mode 1.
        naviViewOptions.setTrafficLayerEnabled(this.settings.isEnableZoom());
        naviViewOptions.setDrawBackUpOverlay(empty);//备选路线绘制
        naviViewOptions.setAutoLockCar(empty);//自动锁车
        naviViewOptions.setNaviArrowVisible(empty);//导航箭头是否显示
        naviViewOptions.setRouteOverlayOptions(routeOverlayOptions);
        naviViewOptions.setSettingMenuEnabled(this.settings.isShowRoadInfo());//设置菜单
        naviViewOptions.setRealCrossDisplayShow(this.settings.isShowSpeed());//设置实景显示界面
        naviViewOptions.setModeCrossDisplayShow(this.settings.isShowSpeed());//设置模式路口放大图显示
        if (naviView != null) {
            naviView.setViewOptions(naviViewOptions);
            naviView.setCarOverlayVisible(empty);//车标是否显示

            if (!empty) {
                naviView.setTrafficLightsVisible(false);//自定义路口红绿灯是否显示
                naviView.setNaviMode(1);//正北模式;
            } else {
                naviView.setTrafficLightsVisible(this.settings.isShowTraffic());//自定义路口红绿灯是否显示
                // CAR_UP_MODE gives navi mode 0 (heading up) and NORTH_UP_MODE gives 1; any other
                // value leaves the current orientation.
                switch (this.settings.getCameraMode()) {
                    case CAR_UP_MODE:
                        naviView.setNaviMode(0);//车首方向模式;
                        break;
                    case NORTH_UP_MODE:
                        naviView.setNaviMode(1);//正北模式;
                        break;
                    default:
                        break;
                }
            }

            // viewMode still holds the previous mode here, because setViewMode updates it only
            // after this returns. So leaving mode 1 sets show mode 3 and entering 1 from 0 sets
            // show mode 1, while refreshRouteOverlay, which passes viewMode itself, triggers
            // neither.
            if (!empty && viewMode == 1) naviView.setShowMode(3);

            if (empty && viewMode == 0) naviView.setShowMode(1);

        }
    }


    //初始化视图
    public final void initView(Context context) {
        this.context = context;
        // The inner view is added and its listener registered before initOptions and
        // setViewMode(0), since applyViewMode needs the option objects that initOptions creates.
        addView(naviView);

        naviView.setAMapNaviViewListener(new NaviViewListenerImpl()); //视图监听器

        map = naviView.getMap(); //初始化地图

        initOptions(); //初始化视图参数

        // At construction no client or listener is set yet, so this only applies the mode-0
        // options and sends no callback.
        setViewMode(0); //初始化视图模式

        if (map != null) {
            map.setTrafficEnabled(false); // 关闭交通图层
        }
    }


    //设置显示选项参数
    public final void applyRouteBitmaps() {
        // 设置普通道路
        routeOverlayOptions.setNormalRoute(routeStyle.getDefaultTexture().getBitmap());
        // 设置拥堵
        routeOverlayOptions.setJamTraffic(routeStyle.getBadTexture().getBitmap());
        // 设置畅通
        routeOverlayOptions.setSmoothTraffic(routeStyle.getGreenTexture().getBitmap());
        // 设置缓慢
        routeOverlayOptions.setSlowTraffic(routeStyle.getSlowTexture().getBitmap());
        // 设置非常拥堵的线路
        routeOverlayOptions.setVeryJamTraffic(routeStyle.getSeriousTexture().getBitmap());
        // 设置未知道路
        routeOverlayOptions.setUnknownTraffic(routeStyle.getDefaultTextureAlt().getBitmap());
        // 已行驶的道路颜色
        routeOverlayOptions.setPassRoute(routeStyle.getPassedTexture().getBitmap());
        // 设置路线上的箭头
        routeOverlayOptions.setArrowOnTrafficRoute(arrowBitmap = LogisticsUtil.createBlankBitmap(routeStyle.getDefaultTexture().getBitmap()));
    }


    /**
     * 刷新路线绘制参数
     */
    public final void refreshRouteOverlay() {
        // 初始化设置
        initOptions();
        //初始化路线参数
        applyRouteBitmaps();
        //线宽
        routeOverlayOptions.setLineWidth(routeStyle.getWidth());
        //路线Padding值
        routeOverlayOptions.setRect(new Rect(routeStyle.getPaddingLeft(), routeStyle.getPaddingTop(), routeStyle.getPaddingRight(), routeStyle.getPaddingBottom()));
        //调整视图显示选项
        applyViewMode(viewMode);
    }


    /**
     * 返回当前的视图模式
     */
    public int getCurrentViewMode() {
        return viewMode;
    }

    /**
     * 返回地图视图
     *
     * @return AMap
     * <p>返回的对象使用细节请参考高德地图开放平台SDK文档 {@link AMap}</p>
     */
    public AMap getMap() {
        // Returns null only when the inner view is missing.
        if (naviView != null) return naviView.getMap();
        return null;
    }


    /**
     * 设置显示模式
     */
    public boolean setViewMode(int mode) {
        boolean ret = false;
        // 0 and any unrecognized value go to enterNormalMode, 1 goes to enterNaviMode.
        switch (mode) {
            case 0:
                ret = enterNormalMode();
                break;
            case 1:
                ret = enterNaviMode();
                break;
            default:
                ret = enterNormalMode();
                break;
        }

        // viewMode changes only on success, so a failed switch to navigation keeps the previous
        // mode and display.
        if (ret) viewMode = mode;

        // The listener gets 1005 on success or 1004 on failure, together with the mode now in
        // effect; for example, a failed switch from 0 to 1 reports (1004, 0).
        if (naviViewListener != null)
            naviViewListener.onSizeChanged(ret ? 1005 : 1004, viewMode);

        return ret;
    }


    public final DriverNaviClient getDriverClient() {
        // Null when no client was set or it has been garbage collected.
        if (driverClientRef != null) return driverClientRef.get();
        return null;
    }

    /**
     * 进入正常模式
     */
    public final boolean enterNormalMode() {
        boolean ret = false;


        // The display switches before the client is stopped, and the result is always true, so
        // entering mode 0 never fails.
        applyViewMode(0);
        ret = true;

        DriverNaviClient client = getDriverClient();
        if (client != null) //暂停路径导航
            client.stopNavi();

        return ret;
    }

    /**
     * 进入导航模式
     */
    public final boolean enterNaviMode() {
        boolean ret = false;

        //开始路径导航
        DriverNaviClient client = getDriverClient();
        // Needs a client whose startNavi returns true; without a client, or when it returns false,
        // nothing on screen changes and false is returned.
        if (client != null) if (client.startNavi()) ret = true;

        if (ret) {
            //调整视图显示选项
            applyViewMode(1);
            // Runs only after startNavi succeeded and the mode-1 options were applied.
            client.stopNavigation();
        }

        return ret;
    }


    /**
     * The host must forward its own lifecycle here; each call reaches the inner view only when it
     * exists.
     */
    public void onCreate(Bundle bundle) {
        if (naviView != null) naviView.onCreate(bundle);
    }

    /**
     * After this, getDriverClient returns null, and a later initOptions would build a new arrow
     * bitmap.
     */
    public void onDestroy() {
        if (naviView != null) naviView.onDestroy();

        if (driverClientRef != null) {
            driverClientRef.clear();
            driverClientRef = null;
        }

        if (arrowBitmap != null) {
            arrowBitmap.recycle();
            arrowBitmap = null;
        }
    }


    public void onPause() {
        if (naviView != null) naviView.onPause();
    }

    public void onResume() {
        if (naviView != null) naviView.onResume();
    }


    /**
     * Hands the bundle to the inner view's onSaveInstanceState.
     */
    public void saveState(Bundle bundle) {
        if (naviView != null) naviView.onSaveInstanceState(bundle);
    }


    public void setDriverClientManager(DriverNaviClient client) {
        // Replaces any earlier reference; a null client yields a reference whose get returns null.
        driverClientRef = new WeakReference<DriverNaviClient>(client);
    }


    /**
     * Each setLazy method keeps the widget in a field and registers it with the inner view.
     */
    public void setLazyDriveWayView(DriveWayView driveWayView) {
        this.driveWayView = driveWayView;
        if (naviView != null) naviView.setLazyDriveWayView(driveWayView);
    }

    public void setLazyNextTurnTipView(NextTurnTipView nextTurnTipView) {
        this.nextTurnTipView = nextTurnTipView;
        if (naviView != null) naviView.setLazyNextTurnTipView(nextTurnTipView);
    }

    public void setLazyOverviewButtonView(OverviewButtonView overviewButtonView) {
        this.overviewButtonView = overviewButtonView;
        if (naviView != null) naviView.setLazyOverviewButtonView(overviewButtonView);
    }

    /**
     * Registered as the inner view's zoom-in intersection view.
     */
    public void setLazyRealCrossDisplayView(ZoomInIntersectionView zoomInIntersectionView) {
        this.zoomInIntersectionView = zoomInIntersectionView;
        if (naviView != null) naviView.setLazyZoomInIntersectionView(zoomInIntersectionView);
    }

    public void setLazyTrafficButtonView(TrafficButtonView trafficButtonView) {
        this.trafficButtonView = trafficButtonView;
        if (naviView != null) naviView.setLazyTrafficButtonView(trafficButtonView);
    }

    public void setLazyTrafficProgressBarView(TrafficProgressBar trafficProgressBar) {
        this.trafficProgressBar = trafficProgressBar;
        if (naviView != null) naviView.setLazyTrafficProgressBarView(trafficProgressBar);
    }

    public void setLazyZoomButtonView(ZoomButtonView zoomButtonView) {
        this.zoomButtonView = zoomButtonView;
        if (naviView != null) naviView.setLazyZoomButtonView(zoomButtonView);
    }

    /**
     * 设置导航状态监听器
     */
    public void setNaviViewListener(DriverNaviViewListener listener) {
        // Null is ignored, so the listener cannot be cleared this way.
        if (listener == null) return;
        this.naviViewListener = listener;
    }

    /**
     * 设置导航视图选项
     */
    public void setNaviViewOptions(NaviOptions options) {
        // Null is ignored. routeStyle may be null here, but refreshRouteOverlay first runs
        // initOptions, which rereads it from settings or substitutes a default, then rebuilds
        // textures, width and padding and reapplies the current mode.
        if (options == null) return;
        settings = options;
        routeStyle = settings.getDriverClient();
        refreshRouteOverlay();
    }

    /**
     * 设置路线绘制属性
     */
    public void setRouteOverlayOptions(RouteOverlayOptions2 options) {
        if (options == null) return;
        this.routeStyle = options;
        // Also stored in settings, because the initOptions call inside refreshRouteOverlay
        // reassigns routeStyle from settings.getDriverClient().
        settings.setDriverClient(options);
        refreshRouteOverlay();
    }


    /**
     * 设置路线图层是否显示
     */
    public void setRouteOverlayVisible(boolean visible) {
        if (naviView != null) {
            // The flag takes effect only through setViewOptions; with no inner view it is not
            // recorded either.
            naviViewOptions.setAutoDrawRoute(visible);
            naviView.setViewOptions(naviViewOptions);
        }
    }


    /**
     * 视图侦听
     */
    public final class NaviViewListenerImpl implements AMapNaviViewListener {

        @Override
        public final void onNaviTurnClick() {

        }

        @Override
        //下一个道路名称View的点击回调函数
        public final void onNextRoadClick() {

        }

        @Override
        public final void onScanViewButtonClick() {
            // Relays to listener.stopNavi without changing this view's mode.
            if (naviViewListener != null) naviViewListener.stopNavi();
        }

        @Override // 设置按钮点击回调
        public final void onNaviSetting() {
            // Relays to listener.startNavi.
            if (naviViewListener != null) naviViewListener.startNavi();
        }

        @Override
        public final boolean onNaviBackClick() {
            // 无监听器或监听器未处理时回到普通模式
            boolean ret = (naviViewListener != null) ? naviViewListener.onNaviBackClick() : false;
            // A listener returns true to handle back itself; otherwise, or with no listener, the
            // view drops to mode 0, which also calls stopNavi on the client. Always returns true,
            // so the event counts as consumed.
            if (!ret) setViewMode(0);
            return true;
        }

        @Override
        public final void onNaviCancel() {

        }

        @Override
        public final void onMapTypeChanged(int mapType) {
            // Relayed only in mode 1; mapType 3 maps to NEIGHT and any other value to DAY.
            if (getViewModeOf(DriverNaviView.this) == 1) {
                if (getNaviViewListener(DriverNaviView.this) != null) {
                    NaviOptions.DayNightMode dayNightMode = NaviOptions.DayNightMode.DAY;
                    switch (mapType) {
                        case 3:
                            dayNightMode = NaviOptions.DayNightMode.NEIGHT;
                            break;
                    }
                    getNaviViewListener(DriverNaviView.this).setDayNightMode(dayNightMode);
                }
            }
        }

        @Override
        public final void onNaviViewLoaded() {
            // Forwarded in either mode.
            if (naviViewListener != null) naviViewListener.onNaviViewLoaded();
        }

        @Override
        public final void onNaviMapMode(int isLock) {
            // Ignored outside mode 1; isLock 1 maps to NORTH_UP_MODE and any other value to
            // CAR_UP_MODE.
            if (getViewModeOf(DriverNaviView.this) == 1) {
                if (getNaviViewListener(DriverNaviView.this) != null) {
                    NaviOptions.CameraMode cameraMode = NaviOptions.CameraMode.CAR_UP_MODE;
                    switch (isLock) {
                        case 1:
                            cameraMode = NaviOptions.CameraMode.NORTH_UP_MODE;
                            break;
                    }
                    getNaviViewListener(DriverNaviView.this).setCameraMode(cameraMode);
                }
            }
        }

        @Override
        public final void onNaviViewShowMode(int showMode) {
            // Show-mode changes reach the listener only in mode 1.
            if (getViewModeOf(DriverNaviView.this) == 1)
                if (getNaviViewListener(DriverNaviView.this) != null)
                    getNaviViewListener(DriverNaviView.this).onNaviViewShowMode(showMode);
        }

        @Override
        public final void onLockMap(boolean isLock) {

        }

    }

    /**
     * The listener reads the outer view's state through these static accessors; a null argument
     * throws NullPointerException.
     */
    public static int getViewModeOf(DriverNaviView naviView) {
        return naviView.viewMode;
    }

    public static DriverNaviViewListener getNaviViewListener(DriverNaviView naviView) {
        return naviView.naviViewListener;
    }
}
