/*
 * Turns a search-service LatLonPoint into the map LatLng type by copying its latitude and
 * longitude.
 */
package app.map.overlay;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class CoordinateUtils {
    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
