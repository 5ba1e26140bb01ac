// Plain stand-in for AMap's com.amap.api.maps.Projection: screen pixels <-> coordinates by Web-Mercator math around the camera.
package com.amap.api.maps;

import android.graphics.Point;
import android.util.Pair;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /**
     * Ignores the camera's bearing and tilt, so both directions of conversion work as for a flat
     * north-up map, unlike the SDK's projection, which accounts for rotation and tilt.
     */
    public Point toScreenLocation(LatLng point) {
        double scale = worldSize(camera.zoom);
        double x = (mercX(point.longitude) - mercX(camera.target.longitude)) * scale + width / 2.0;
        double y = (mercY(point.latitude) - mercY(camera.target.latitude)) * scale + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = worldSize(camera.zoom);
        double mx = mercX(camera.target.longitude) + (point.x - width / 2.0) / scale;
        double my = mercY(camera.target.latitude) + (point.y - height / 2.0) / scale;
        return new LatLng(lat(my), mx * 360.0 - 180.0);
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** The zoom at which sw..ne fills the view less the paddings, and the centre that puts it there. */
    static Pair<Float, LatLng> fit(LatLng sw, LatLng ne, int width, int height, int left, int right, int top, int bottom) {
        double dx = Math.abs(mercX(ne.longitude) - mercX(sw.longitude));
        double dy = Math.abs(mercY(sw.latitude) - mercY(ne.latitude));
        double w = Math.max(1, width - left - right), h = Math.max(1, height - top - bottom);
        double zoom = MAX_ZOOM;
        if (dx > 0 || dy > 0) {
            double fit = Math.min(dx > 0 ? w / dx : Double.MAX_VALUE, dy > 0 ? h / dy : Double.MAX_VALUE);
            zoom = Math.log(fit / 256.0) / Math.log(2);
        }
        float z = clampZoom((float) zoom);
        double scale = worldSize(z);
        double cx = (mercX(sw.longitude) + mercX(ne.longitude)) / 2 + (right - left) / 2.0 / scale;
        double cy = (mercY(sw.latitude) + mercY(ne.latitude)) / 2 + (bottom - top) / 2.0 / scale;
        return new Pair<>(z, new LatLng(lat(cy), cx * 360.0 - 180.0));
    }

    private static double worldSize(float zoom) {
        return 256.0 * Math.pow(2, zoom);
    }

    /** Mercator x and y in [0,1] of the world square. */
    private static double mercX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    private static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private static double lat(double mercY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercY))));
    }
}
