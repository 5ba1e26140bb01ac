/*
 * Keeps the dot-line texture and line width from PolylineStyle and a slot for a map line. No
 * method here creates that line; removePolyline takes whatever line is assigned off the map and
 * clears the slot.
 */
package route.drive.polyline;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;

import app.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线.
 */
public final class RouteBackgroundPolyline {
    public AMap map = null;
    public float width = 40;
    public List<LatLng> points = new ArrayList<>();
    public BitmapDescriptor texture;
    public PolylineStyle style;
    public Polyline polyline;
    public boolean logEnabled = false;

    public RouteBackgroundPolyline(AMap map, PolylineStyle style, boolean logEnabled) {
        this.logEnabled = logEnabled;

        this.map = map;
        this.style = style;

        // With a null style the texture stays null and the width stays 40.
        if (style != null) {
            setTexture(this.style.getDotLineTexture());
            setWidth(this.style.getLineWidth());
        }
    }

    public void removePolyline() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
            AppLogger.info(logEnabled, "", "移除步行路线");
        }
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setTexture(BitmapDescriptor texture) {
        this.texture = texture;
    }
}
