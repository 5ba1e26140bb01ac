// Plain stand-in for AMap's com.amap.api.maps.CameraUpdateFactory: camera updates computed with real Web-Mercator math.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((current, w, h) -> position);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((current, w, h) -> new CameraPosition(target, Projection.clampZoom(zoom), current.tilt, current.bearing));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((current, w, h) -> new CameraPosition(current.target, Projection.clampZoom(zoom), current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /** Fits the bounds into the view less the given paddings (pixels); bearing and tilt go back to 0. */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        return new CameraUpdate((current, w, h) -> {
            android.util.Pair<Float, LatLng> fit = Projection.fit(bounds.southwest, bounds.northeast, w, h,
                    paddingLeft, paddingRight, paddingTop, paddingBottom);
            return new CameraPosition(fit.second, fit.first, 0f, 0f);
        });
    }
}
