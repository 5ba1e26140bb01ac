/*
 * Geometry helpers for AMap navigation. They compute a bearing between two points after projecting
 * both with MapProjection, and convert latitude and longitude to Web Mercator world pixels at a
 * zoom level, using clamp to keep inputs and results in range.
 */
package app.map.overlay;

import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;

//地理计算工具类

public class GeoMath {
    /**
     * Limits n to the range m..x; when m exceeds x the result is x.
     */
    public static double clamp(double n, double m, double x) {
        return Math.min(Math.max(n, m), x);
    }

    public static float bearingBetween(NaviLatLng npoint1, NaviLatLng npoint2) {
        float bearing = 0;
        try {
            final IPoint point1 = new IPoint();
            final IPoint point2 = new IPoint();
            MapProjection.lonlat2Geo(npoint1.getLongitude(), npoint1.getLatitude(), point1);
            MapProjection.lonlat2Geo(npoint2.getLongitude(), npoint2.getLatitude(), point2);

            // atan2 gives -180..180 degrees, so after the 90 offset the bearing runs from -90 to
            // 270 and is not wrapped. If any step throws, the method prints the trace and returns
            // 0.
            double bearing1 = Math.atan2((double) point2.y - (double) point1.y, (double) point2.x - (double) point1.x);

            double beardeg1 = bearing1 / Math.PI * 180;
            bearing = (float) beardeg1 + 90;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bearing;
    }

    /**
     * Latitude comes first. The world is 256 << zoom pixels wide (256 at zoom 0, 262144 at zoom
     * 10), and adding 0.5 before the int cast rounds to the nearest pixel. Example: with lat 0,
     * lon 0 and zoom 0, both offsets are half the circumference, giving x = y = 128.
     */
    public static IPoint lonLatToPixel(double lat, double lon, int zoom) {
        IPoint result = new IPoint();

        // latitude to y
        final double MaxLatitude = 85.0511287798;
        final double R = 6378137;
        double radianLat = clamp(lat, -MaxLatitude, MaxLatitude) * Math.PI / 180;
        double ySphere = Math.log((1.0 + Math.sin(radianLat)) / (1.0 - Math.sin(radianLat))) * 3189068.0;
        final double earthCircumference = 2 * Math.PI * R;
        final long mapWidth = ((long)256) << zoom;
        final double pixelResolution = earthCircumference / mapWidth;
        double y = clamp((Math.PI * R - ySphere) / pixelResolution + 0.5, 0, mapWidth - 1);

        // longitude to x
        final double longestX = Math.PI * R;
        double radianLon = clamp(lon, -180, 180) * Math.PI / 180;
        double xSphere = radianLon * R;
        double x = clamp((longestX + xSphere) / pixelResolution + 0.5, 0, mapWidth - 1);

        result.x = (int)x;
        result.y = (int)y;
        return result;
    }
}
