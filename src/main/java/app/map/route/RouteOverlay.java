/*
 * Draws a drive path from a route search on a map. addToMap builds one polyline that runs from the
 * start through every step's points to the end, with one colour per point, then adds node, via,
 * start and end markers. The setters take effect only on the next addToMap. Markers and polylines
 * that were added are kept in lists so removeFromMap can take them off. routePoints is kept for
 * zoomToSpan, so calling zoomToSpan before addToMap frames only the start and the end.
 */
package app.map.route;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;
import com.android.pairtaxi.driver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A planned drive route on the map: the route line (coloured by traffic, or one colour), start and
 * end markers, optional step node markers and via-point markers.
 */
public class RouteOverlay {

    private final AMap map;
    private final DrivePath drivePath;
    private final LatLng start;
    private final LatLng end;
    private final List<LatLonPoint> viaPoints;
    /**
     * Every marker this overlay added, so removeFromMap can remove them all.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    /**
     * Points of the last line built; each addToMap rebuilds it, and removeFromMap leaves it in
     * place for zoomToSpan.
     */
    private final List<LatLng> routePoints = new ArrayList<>();
    private boolean nodeIconVisible = true;
    private boolean trafficLightsVisible = true;
    private boolean colorfulLine = true;

    public RouteOverlay(Context context, AMap map, DrivePath drivePath, LatLonPoint start, LatLonPoint end, List<LatLonPoint> viaPoints) {
        this.map = map;
        this.drivePath = drivePath;
        // The search's LatLonPoint values become map LatLng values once, so the drawing code uses
        // map types throughout.
        this.start = new LatLng(start.getLatitude(), start.getLongitude());
        this.end = new LatLng(end.getLatitude(), end.getLongitude());
        this.viaPoints = viaPoints;
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    /** The route search result carries no light positions, so this only records the choice. */
    public void setTrafficLightsVisibility(boolean visible) {
        trafficLightsVisible = visible;
    }

    public void setColorfulLine(boolean colorful) {
        colorfulLine = colorful;
    }

    public void addToMap() {
        // colors and routePoints stay index-aligned, one colour per point: the start gets the
        // route colour, each step's points get that step's colour, and the end copies the last
        // colour.
        List<Integer> colors = new ArrayList<>();
        // Clearing makes a repeated call rebuild the same points rather than append to them; the
        // markers and polylines lists, by contrast, grow with each call.
        routePoints.clear();
        routePoints.add(start);
        colors.add(Color.parseColor("#537EDC"));
        for (DriveStep step : drivePath.getSteps()) {
            List<LatLonPoint> line = step.getPolyline();
            // Each step that has points gets one node marker at its first point, titled with the
            // step's instruction.
            if (nodeIconVisible && !line.isEmpty()) {
                markers.add(map.addMarker(new MarkerOptions().position(toLatLng(line.get(0))).title(step.getInstruction())
                        .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.route_node))));
            }
            // Only the step's first TMC status colours the whole step. A step without TMCs gets
            // "", which falls to the default route colour; a step whose first status is 缓行 colours
            // all its points in the slow colour.
            String traffic = step.getTMCs().isEmpty() ? "" : step.getTMCs().get(0).getStatus();
            for (LatLonPoint point : line) {
                routePoints.add(toLatLng(point));
                colors.add(colorfulLine ? trafficColor(traffic) : Color.parseColor("#537EDC"));
            }
        }
        routePoints.add(end);
        // Repeating the last colour keeps the sizes equal. For two steps of 3 and 2 points there
        // are 1 + 5 + 1 = 7 points and 7 colours. The list is never empty here because the start's
        // colour was added first.
        colors.add(colors.get(colors.size() - 1));
        polylines.add(map.addPolyline(new PolylineOptions().addAll(routePoints).colorValues(colors).width(18f)));
        if (viaPoints != null) {
            for (LatLonPoint via : viaPoints) {
                markers.add(map.addMarker(new MarkerOptions().position(toLatLng(via))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.route_node))));
            }
        }
        // Start and end markers go on after the line and the via markers.
        markers.add(map.addMarker(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromResource(R.drawable.route_start))));
        markers.add(map.addMarker(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromResource(R.drawable.route_end))));
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        markers.clear();
        polylines.clear();
    }

    /** Moves the camera to show the whole route. */
    public void zoomToSpan() {
        LatLngBounds.Builder bounds = new LatLngBounds.Builder().include(start).include(end);
        for (LatLng point : routePoints) {
            bounds.include(point);
        }
        // 50 is the padding in pixels kept around the bounds.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /** Colour of a traffic status of the route search (畅通, 缓行, 拥堵, 严重拥堵; others: unknown). */
    private static int trafficColor(String status) {
        // Statuses are compared as exact strings; any text other than the four cases gets the
        // route colour.
        switch (status) {
            case "畅通":
                return Color.parseColor("#00B050");
            case "缓行":
                return Color.parseColor("#FFBA00");
            case "拥堵":
                return Color.parseColor("#F31D20");
            case "严重拥堵":
                return Color.parseColor("#A8090C");
            default:
                return Color.parseColor("#537EDC");
        }
    }
}
