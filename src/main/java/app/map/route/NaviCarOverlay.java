package app.map.route;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.android.pairtaxi.driver.R;

import java.util.Arrays;

/**
 * The car while navigating: a marker turned to its heading, a guide line from it to the end point,
 * and, while locked, the camera following it.
 */
public class NaviCarOverlay {

    private final TextureMapView mapView;
    private Marker carMarker;
    private Polyline guideLine;
    private LatLng position;
    private LatLng endPoint;
    private boolean lock = true;

    public NaviCarOverlay(Context context, TextureMapView mapView) {
        this.mapView = mapView;
    }

    /** Locked, the camera follows the car; unlocked (while the driver handles the map), it stays. */
    public void setLock(boolean lock) {
        this.lock = lock;
        if (lock && position != null) {
            follow(mapView.getMap());
        }
    }

    /** Puts the car at position, turned to bearing (degrees clockwise from north). */
    public void draw(AMap map, LatLng position, float bearing) {
        this.position = position;
        if (carMarker == null || carMarker.isRemoved()) {
            carMarker = map.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.navi_car)));
        }
        carMarker.setPosition(position);
        carMarker.setRotateAngle(360 - bearing);
        drawGuideLine(map);
        if (lock) {
            follow(map);
        }
    }

    public void setEndPoint(LatLng endPoint) {
        this.endPoint = endPoint;
        drawGuideLine(mapView.getMap());
    }

    private void drawGuideLine(AMap map) {
        if (position == null || endPoint == null) {
            return;
        }
        if (guideLine == null || guideLine.isRemoved()) {
            guideLine = map.addPolyline(new PolylineOptions().width(4f));
        }
        guideLine.setPoints(Arrays.asList(position, endPoint));
    }

    private void follow(AMap map) {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, map.getCameraPosition().zoom));
    }

    /** Takes the car and its guide line off the map, ready for a new route. */
    public void reset() {
        if (carMarker != null) {
            carMarker.remove();
            carMarker = null;
        }
        if (guideLine != null) {
            guideLine.remove();
            guideLine = null;
        }
        position = null;
        lock = true;
    }

    public void destroy() {
        reset();
        endPoint = null;
    }
}
