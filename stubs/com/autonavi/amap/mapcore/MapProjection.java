// Plain stand-in for AMap's com.autonavi.amap.mapcore.MapProjection: longitude/latitude to Web-Mercator pixels at zoom 20.
package com.autonavi.amap.mapcore;

public class MapProjection {
    private static final double WORLD_PIXELS = 256.0 * (1 << 20);

    /** x grows east, y grows south, over a 256 * 2^20 pixel world. */
    public static void lonlat2Geo(double lon, double lat, IPoint out) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0511287798, Math.min(85.0511287798, lat))));
        out.x = (int) ((lon + 180.0) / 360.0 * WORLD_PIXELS);
        out.y = (int) ((0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * WORLD_PIXELS);
    }
}
