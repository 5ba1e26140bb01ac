/*
 * Draws a navigation path and trims it as the car moves. The constructor flattens the path's steps
 * and links into parallel lists of points and per-point traffic colours. When the links give no
 * points, it falls back to the path's coordinate list in the route colour. addToMap replaces any
 * earlier drawing with markers and an info label at the end, then draws the line. After that,
 * updatePosition and setTrafficLineVisible redraw the line from the point of the route nearest the
 * car.
 */
package app.map.route;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.android.pairtaxi.driver.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A navigation route on the map: the part of the path still ahead of the car (coloured by the
 * links' traffic or in one colour), start, via and end markers, and at the end an info marker
 * with the distance and time left.
 */
public class RouteOverlay2 {

    private static final int ROUTE_COLOR = Color.parseColor("#537EDC");

    /**
     * Public so callers can reach the info label. It is null until addToMap and again after
     * removeFromMap.
     */
    public Marker infoMarker;

    private final Context context;
    private final AMap map;
    /**
     * These two are parallel lists, routeColors.get(i) colouring routePoints.get(i). Both are
     * built once in the constructor and never trimmed, so every redraw starts from the whole
     * route.
     */
    private final List<LatLng> routePoints = new ArrayList<>();
    private final List<Integer> routeColors = new ArrayList<>();
    private final LatLng start;
    private final LatLng end;
    private final List<NaviLatLng> viaPoints;
    private final String infoText;
    private final List<Marker> markers = new ArrayList<>();
    /**
     * The single drawn line. It is null before addToMap and after removeFromMap, which is how the
     * setters know whether to redraw.
     */
    private Polyline routeLine;
    /**
     * The last car position; while it is null the whole route is drawn.
     */
    private LatLng position;
    private boolean trafficLineVisible = true;
    private boolean arrowVisible = true;

    public RouteOverlay2(Context context, AMap map, AMapNaviPath path, NaviLatLng start, NaviLatLng end,
                         List<NaviLatLng> viaPoints, String infoText) {
        this.context = context;
        this.map = map;
        this.start = new LatLng(start.getLatitude(), start.getLongitude());
        this.end = new LatLng(end.getLatitude(), end.getLongitude());
        this.viaPoints = viaPoints;
        this.infoText = infoText;
        for (AMapNaviStep step : path.getSteps()) {
            for (AMapNaviLink link : step.getLinks()) {
                for (NaviLatLng point : link.getCoords()) {
                    routePoints.add(new LatLng(point.getLatitude(), point.getLongitude()));
                    // Every point of a link takes that link's traffic colour.
                    routeColors.add(trafficColor(link.getTrafficStatus()));
                }
            }
        }
        // Used only when no link produced any coordinates.
        if (routePoints.isEmpty()) {
            for (NaviLatLng point : path.getCoordList()) {
                routePoints.add(new LatLng(point.getLatitude(), point.getLongitude()));
                routeColors.add(ROUTE_COLOR);
            }
        }
    }

    /** Lines in the links' traffic colours, or all in the route colour. */
    public void setTrafficLineVisible(boolean visible) {
        trafficLineVisible = visible;
        // Before addToMap only the flag is stored; addToMap then draws with it.
        if (routeLine != null) {
            drawRemaining();
        }
    }

    /** The path carries no turn arrows here, so this only records the choice. */
    public void setArrowVisible(boolean visible) {
        arrowVisible = visible;
    }

    /** The car is at position: the route is drawn from the nearest point of it on. */
    public void updatePosition(LatLng position) {
        this.position = position;
        if (routeLine != null) {
            drawRemaining();
        }
    }

    public void addToMap() {
        // Removing first lets addToMap be called again without duplicating markers or the line.
        removeFromMap();
        markers.add(map.addMarker(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromResource(R.drawable.route_start))));
        if (viaPoints != null) {
            for (NaviLatLng via : viaPoints) {
                markers.add(map.addMarker(new MarkerOptions().position(new LatLng(via.getLatitude(), via.getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.route_node))));
            }
        }
        markers.add(map.addMarker(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromResource(R.drawable.route_end))));
        // A v anchor of 1.5 puts the label's bottom edge half its height above the end point, so
        // the label sits above the end marker rather than on it.
        infoMarker = map.addMarker(new MarkerOptions().position(end).anchor(0.5f, 1.5f).icon(createInfoIcon(infoText)));
        markers.add(infoMarker);
        drawRemaining();
    }

    private void drawRemaining() {
        // Working copies, so trimming never changes the stored full route.
        List<LatLng> points = new ArrayList<>(routePoints);
        List<Integer> colors = new ArrayList<>(routeColors);
        // Trimming needs at least one segment. With a single point, or no position yet, the whole
        // route is drawn.
        if (position != null && routePoints.size() > 1) {
            // first is the index of the segment start nearest the position, and second is the
            // nearest point on that segment. For five points with the car nearest the segment from
            // point 2 to 3, first is 2; the points become the projection followed by points 3 and
            // 4, and the colours taken from index 2 give exactly three colours.
            Pair<Integer, LatLng> nearest = SpatialRelationUtil.calShortestDistancePoint(routePoints, position);
            points = new ArrayList<>(routePoints.subList(nearest.first + 1, routePoints.size()));
            points.add(0, nearest.second);
            // Starting the colours at nearest.first, not +1, gives the projected point the colour
            // of the segment it lies on and keeps one colour per point.
            colors = new ArrayList<>(routeColors.subList(nearest.first, routeColors.size()));
        }
        if (!trafficLineVisible) {
            // Traffic colours off: one route colour per remaining point.
            colors = new ArrayList<>(Collections.nCopies(points.size(), ROUTE_COLOR));
        }
        if (routeLine != null) {
            // The line is removed and added again rather than updated, so each redraw creates a
            // new Polyline.
            routeLine.remove();
        }
        routeLine = map.addPolyline(new PolylineOptions().addAll(points).colorValues(colors).width(18f));
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        // Cleared so the public field never points at a removed marker.
        infoMarker = null;
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
    }

    /** Moves the camera to show the whole route. */
    public void zoomToSpan() {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder().include(start).include(end);
        for (LatLng point : routePoints) {
            bounds.include(point);
        }
        // 100 pixels of padding are kept around the bounds.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
    }

    /** The info marker's icon: the text on a white label. */
    public BitmapDescriptor createInfoIcon(String text) {
        // A new TextView is built on each call and rendered into the descriptor; later changes to
        // the text need a new icon.
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.parseColor("#333333"));
        label.setBackgroundColor(Color.WHITE);
        label.setPadding(12, 6, 12, 6);
        return BitmapDescriptorFactory.fromView(label);
    }

    /** Colour of a link's traffic status (0 unknown, 1 clear, 2 slow, 3 jammed, 4 badly jammed). */
    private static int trafficColor(int status) {
        // 0 and any value outside 1 to 4 fall to the route colour.
        switch (status) {
            case 1:
                return Color.parseColor("#00B050");
            case 2:
                return Color.parseColor("#FFBA00");
            case 3:
                return Color.parseColor("#F31D20");
            case 4:
                return Color.parseColor("#A8090C");
            default:
                return ROUTE_COLOR;
        }
    }
}
