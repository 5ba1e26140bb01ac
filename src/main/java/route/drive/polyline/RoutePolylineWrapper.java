/*
 * Builds the style, background and driving route objects for one map and feeds the driving route
 * from a RouteOverlay data source. drawHistoryLine, which updateRoute also reaches, reads the
 * marker, route points and history from the provider and passes them, with the stored traffic
 * list, to DriveRoutePolyline.updatePolylines. setRouteVisible hides and removes the route lines
 * and sets paused, which makes drawHistoryLine return without drawing. segmentsReplaced records
 * whether updateSegments has installed sections since the last removal.
 */
package route.drive.polyline;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

import app.log.AppLogger;
import app.route.RouteOverlayOptions2;
import app.route.model.RouteSection;
import app.route.model.TrafficStatus;
import app.route.overlay.RouteOverlay;
import app.route.overlay.marker.RouteMarkers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 解耦处理
 */
public final class RoutePolylineWrapper {
    public AMap map = null;
    public RouteBackgroundPolyline backgroundPolyline;
    public DriveRoutePolyline driveRoute;
    public PolylineStyle style;
    public RouteOverlay dataProvider;
    public RouteOverlayOptions2 config;

    public List<TrafficStatus> trafficStates;
    public boolean paused;
    public boolean segmentsReplaced = false;

    public boolean logEnabled = false;
    public boolean readOnly = false;
    public boolean pendingLoad = false;
    public boolean pendingRedraw = false;

    /**
     * A null map returns before anything is created, leaving driveRoute, style and the other
     * fields null.
     */
    public RoutePolylineWrapper(AMap map, RouteOverlayOptions2 options, RouteOverlay dataProvider, boolean logEnabled, boolean readOnly) {
        if (map == null) {
            return;
        }

        this.logEnabled = logEnabled;
        this.map = map;
        this.readOnly = readOnly;

        this.config = options;

        style = new PolylineStyle(options);

        backgroundPolyline = new RouteBackgroundPolyline(this.map, style, logEnabled);
        driveRoute = new DriveRoutePolyline(this.map, style, logEnabled, readOnly);

        this.dataProvider = dataProvider;
    }

    public void pause() {
        paused = false;
    }

    /**
     * 设置路况信息，空列表不生效
     */
    public void setTrafficStates(List<TrafficStatus> traffics) {
        // A null list is ignored as well, so the previous traffic list stays in use.
        if (traffics != null && traffics.size() > 0) {
            trafficStates = traffics;
        }
    }

    //--------------------------------------------------START--------------------------------------------------//
    public void hideRoute() {
        setRouteVisible(true);
    }

    /**
     * Removes the background line, then hides and removes all route lines, including the passed
     * line, and pauses drawing.
     */
    public void destroyRoute() {
        clearBackground();
        hideRoute();
    }

    public void zoomToRoute() {
        if (driveRoute != null) {
            // config is used without a null check, so the options passed to the constructor must
            // not be null.
            driveRoute.zoomToRoute(config.getPaddingLeft(), config.getPaddingTop(), config.getPaddingRight(), config.getPaddingBottom());
        }
    }

    public void clearBackground() {
        if (backgroundPolyline != null) {
            backgroundPolyline.removePolyline();
        }
    }

    /**
     * 是否已替换为新的分段路线.
     */
    public boolean isSegmentsReplaced() {
        return segmentsReplaced;
    }

    public void updateSegments(List<RouteSection> segments) {
        if (driveRoute != null) {
            // segmentsReplaced is set only when replaceSegments accepted a non-empty list;
            // markSegmentsReady sets the same flag that replaceSegments already set.
            if (driveRoute.replaceSegments(segments)) {
                segmentsReplaced = true;
                if (driveRoute != null) {
                    driveRoute.markSegmentsReady();
                }
            }
        }
    }

    public void updateRoute(boolean forceRedraw) {
        drawHistoryLine(forceRedraw);
    }
    //--------------------------------------------------END--------------------------------------------------//

    public void setRouteVisible(boolean hideHistory) {
        if (driveRoute == null) return;

        // hideHistory decides for both calls whether the passed line goes too; the paused flag set
        // below keeps drawHistoryLine from drawing until the flag is cleared.
        driveRoute.hidePolylines(hideHistory);
        driveRoute.removePolylines(hideHistory);

        paused = true;
        segmentsReplaced = false;
    }

    public void drawHistoryLine(boolean forceRedraw) {
        try {
            RouteMarkers markers = dataProvider.getDriverMarker();
            CopyOnWriteArrayList<LatLng> origin = dataProvider.getLocationList();
            List<LatLng> history = dataProvider.getLocationPoints();
            // The provider is read before the paused check, so a null dataProvider throws here and
            // is logged even while paused.
            if (paused) {
                return;
            }
            if (markers != null) {
                LatLng position = markers.getPosition();
                //当前进度..
                int goodIndex = markers.getIndex();
                // Copies every point so updatePolylines works on its own list rather than the
                // provider's.
                CopyOnWriteArrayList<LatLng> latLonPoints = new CopyOnWriteArrayList<>();
                for (LatLng pt : origin) {
                    latLonPoints.add(pt.clone());
                }
                if (latLonPoints.size() == 0) {
                    if (AppLogger.verbose) {
                        AppLogger.debug("updateRoutePolyline point size is 0 ", logEnabled);
                    }
                    return;
                }
                // The marker index serves as the segment start and the marker position as the
                // current location.
                driveRoute.updatePolylines(latLonPoints, position, trafficStates, goodIndex,
                        dataProvider.isAlwaysUpdate(), history, dataProvider.isAutoZoom(), forceRedraw,
                        markers.isSmoothEnabled());
            } else {
                // markers 尚未创建到，直接更新路线.
                driveRoute.updatePolylines(origin, null, trafficStates, 0,
                        dataProvider.isAlwaysUpdate(), history, dataProvider.isAutoZoom(), forceRedraw,
                        false);
            }
        } catch (Throwable ex) {
            AppLogger.logException(logEnabled, "", "RoutePolylineWrapper", "drawHistoryLineTimerTick", "", ex);
        }
    }
}
