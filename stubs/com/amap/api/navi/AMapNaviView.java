// Plain stand-in for AMap's com.amap.api.navi.AMapNaviView: the placeholder map view with the navigation view's settings.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.amap.api.maps.MapView;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.TrafficProgressBar;
import com.amap.api.navi.view.ZoomButtonView;
import com.amap.api.navi.view.ZoomInIntersectionView;

/** onCreate reports onNaviViewLoaded to the view listener on the main thread, as the loaded view does. */
public class AMapNaviView extends MapView {
    private AMapNaviViewListener listener;
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    private int showMode = 1;
    private int naviMode;
    private boolean carOverlayVisible = true;
    private boolean trafficLightsVisible = true;
    private boolean startMarkerVisible = true;
    private boolean wayMarkerVisible = true;
    private boolean endMarkerVisible = true;
    private DriveWayView driveWayView;
    private NextTurnTipView nextTurnTipView;
    private OverviewButtonView overviewButtonView;
    private TrafficButtonView trafficButtonView;
    private TrafficProgressBar trafficProgressBar;
    private ZoomButtonView zoomButtonView;
    private ZoomInIntersectionView zoomInIntersectionView;

    public AMapNaviView(Context context) {
        super(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        post(() -> {
            if (listener != null) listener.onNaviViewLoaded();
        });
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) { this.listener = listener; }
    public void setViewOptions(AMapNaviViewOptions options) { this.viewOptions = options; }
    public AMapNaviViewOptions getViewOptions() { return viewOptions; }
    /** 1 car-centred, 2 overview, 3 normal. */
    public void setShowMode(int mode) { this.showMode = mode; }
    public int getShowMode() { return showMode; }
    /** 0 car up, 1 north up. */
    public void setNaviMode(int mode) { this.naviMode = mode; }
    public int getNaviMode() { return naviMode; }
    /**
     * These setters only store their flags, and nothing in this stub reads them; the SDK's view
     * shows or hides the car, traffic lights and route markers on the map.
     */
    public void setCarOverlayVisible(boolean visible) { this.carOverlayVisible = visible; }
    public void setTrafficLightsVisible(boolean visible) { this.trafficLightsVisible = visible; }

    public void setRouteMarkerVisible(boolean start, boolean way, boolean end) {
        startMarkerVisible = start;
        wayMarkerVisible = way;
        endMarkerVisible = end;
    }

    /**
     * These widgets are only kept here; the SDK's view feeds its navigation data to the widgets it
     * is given, but this stub never updates them.
     */
    public void setLazyDriveWayView(DriveWayView view) { driveWayView = view; }
    public void setLazyNextTurnTipView(NextTurnTipView view) { nextTurnTipView = view; }
    public void setLazyOverviewButtonView(OverviewButtonView view) { overviewButtonView = view; }
    public void setLazyTrafficButtonView(TrafficButtonView view) { trafficButtonView = view; }
    public void setLazyTrafficProgressBarView(TrafficProgressBar view) { trafficProgressBar = view; }
    public void setLazyZoomButtonView(ZoomButtonView view) { zoomButtonView = view; }
    public void setLazyZoomInIntersectionView(ZoomInIntersectionView view) { zoomInIntersectionView = view; }
}
