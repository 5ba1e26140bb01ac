/*
 * Places map markers for the stops of one delivery route on an AMap map and removes them again.
 * The constructor resolves the start, end and waypoint icons. It uses the icons supplied by the
 * route options and loads bundled asset images where those are not valid. addMarkers filters a
 * stop list, picks an icon and anchor for each remaining stop, and records every created marker in
 * markers. clear later walks that list to take the markers off the map. Calling addMarkers twice
 * without clear in between puts a second marker on the map for each qualifying stop.
 */
package app.route.marker;

import app.logistics.util.LogisticsUtil;
import app.route.MapPoint;
import app.route.RouteOverlayOptions2;
import app.stop.model.RouteStop;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 配送路线Marker叠加层
 */
public final class RouteMarkerOverlay {
    /**
     * Route options that supply the visibility flag, the default anchor and the custom icons. When
     * this is null the icons stay null and addMarkers draws nothing.
     */
    public RouteOverlayOptions2 route = null;
    public List<Marker> markers = new ArrayList<>();
    public AMap map = null;
    public BitmapDescriptor startIcon = null;
    public BitmapDescriptor endIcon = null;
    public BitmapDescriptor waypointIcon = null;

    public RouteMarkerOverlay(AMap map, RouteOverlayOptions2 route) {
        this.map = map;
        this.route = route;

        if (route != null) {
            startIcon = route.getKStartIcon();
            if (!LogisticsUtil.isBitmapValid(startIcon)) {
                //加载资源图片
                startIcon = BitmapDescriptorFactory.fromAsset("amap_logistics_icon_kstart.png");
            }
            endIcon = route.getKEndIcon();
            if (!LogisticsUtil.isBitmapValid(endIcon)) {
                //加载资源图片
                endIcon = BitmapDescriptorFactory.fromAsset("amap_logistics_icon_kend.png");
            }
            waypointIcon = route.getWaypointIcon();
            if (!LogisticsUtil.isBitmapValid(waypointIcon)) {
                //加载资源图片
                waypointIcon = BitmapDescriptorFactory.fromAsset("amap_logistics_icon_waypoint.png");
            }
        }
    }

    /**
     * 清除Marker
     */
    public final void clear() {
        // Each marker is removed from the map before the list is emptied, so no marker is left on
        // the map without a reference here.
        if ((markers != null) && (markers.size() > 0)) {
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
        }
    }

    /**
     * 加载Marker
     */
    public final void addMarkers(List<RouteStop> points, boolean includeArrived) {
        if (route == null || !route.isVisible()) {
            return;
        }
        if ((points != null) && (points.size() > 0)) {
            for (int index = 0; index < points.size(); index ++) {
                RouteStop point = points.get(index);
                // A stop is drawn only if it is not hidden and has a non-zero distance. Selected
                // or arrived stops are skipped unless includeArrived is true. A stop hidden
                // through setHidden already has distance 0, so it fails two of these tests.
                if ((!point.isSelected() || includeArrived)
                    && (!point.isArrived() || includeArrived)
                    && (point.getDistance() != 0)
                    && (!point.isHidden()))
                {
                    BitmapDescriptor icon = null;
                    float anchorU = route.getAnchorU();
                    float anchorV = route.getAnchorV();
                    // A valid per-stop icon style replaces both the icon and the route's default
                    // anchor. Otherwise type 0 gets the start icon, type 1 the end icon, and any
                    // other type, for example 2, the waypoint icon, all with the route anchor.
                    if (point.hasIconOverride()) {
                        MapPoint.IconStyle style = point.getIconStyle();
                        icon = style.getIcon();
                        anchorU = style.getAnchorU();
                        anchorV = style.getAnchorV();
                    } else {
                        // 0: 起点, 1: 终点, 其他: 途经点
                        if (point.getType() == 0) {
                            icon = startIcon;
                        } else if (point.getType() == 1) {
                            icon = endIcon;
                        } else {
                            icon = waypointIcon;
                        }
                    }
                    MarkerOptions options = new MarkerOptions().icon(icon)
                        .position(point.getPosition()).anchor(anchorU, anchorV);
                    Marker marker = map.addMarker(options);
                    // The marker carries a plain MapPoint built from the stop's type, name,
                    // position and icon style, not the RouteStop itself.
                    marker.setObject(point.toMapPoint());
                    markers.add(marker);
                }
            }
        }
    }
}
