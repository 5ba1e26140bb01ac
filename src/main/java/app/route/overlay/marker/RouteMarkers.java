package app.route.overlay.marker;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BasePointOverlay;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.navi.model.RoutePoint;
import app.route.RouteOverlayOptions2;
import app.route.overlay.RouteOverlay;

/**
 * The car marker of the route overlay. It knows the route points and the index of the point it is
 * at, jumps to a position or moves there over the animation time (on the main thread, every 100
 * ms), and turns to the heading it is given. Once it stands on a route, the overlay may draw it.
 */
public class RouteMarkers {
    private static final long FRAME_MS = 100;

    private final AMap map;
    private final RouteOverlay overlay;
    private final RouteOverlayOptions2 options;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<LatLng> points = new CopyOnWriteArrayList<>();
    private Marker marker;
    private volatile int index;
    private int animationDuration = 3000;
    private int markerSize = -1;
    private boolean visible = true;
    private Runnable animation;

    public RouteMarkers(AMap map, RouteOverlay overlay, RouteOverlayOptions2 options) {
        this.map = map;
        this.overlay = overlay;
        this.options = options;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (marker != null) {
            marker.setVisible(visible);
        }
    }

    /** Stops moving and forgets the route. */
    public void clear() {
        stopAnimation();
        points.clear();
        index = 0;
    }

    /** Stops moving and takes the marker off the map. */
    public void remove() {
        stopAnimation();
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }

    public LatLng getPosition() {
        return marker == null ? null : marker.getPosition();
    }

    public int getIndex() {
        return index;
    }

    public BasePointOverlay getOverlay() {
        return marker;
    }

    public void setAnimationDuration(int duration) {
        this.animationDuration = duration;
    }

    public void setPoints(List<LatLng> route) {
        points.clear();
        if (route != null) {
            points.addAll(route);
        }
    }

    public boolean isRefresh() {
        return marker == null || points.isEmpty();
    }

    public boolean isSmoothEnabled() {
        return options != null && options.isSmoothTransition();
    }

    /** The size asked for the car icon; the map draws no icons here, so it is only kept. */
    public void setMarkerSize(int size) {
        this.markerSize = size;
    }

    /** Puts the marker on the route at the matched point, facing its heading. */
    public void refreshMarker(CopyOnWriteArrayList<LatLng> route, RoutePoint point, boolean reset, int type, boolean immediate) {
        setPoints(route);
        if (point == null) {
            return;
        }
        moveMarker(point.getLocation(), immediate || reset);
        index = point.getRouteIndex();
        if (marker != null) {
            marker.setRotateAngle(360 - point.getBearing());
        }
    }

    /** Jumps to the target, or moves there in a straight line over the animation time. */
    public void moveMarker(final LatLng target, boolean immediate) {
        if (target == null || map == null) {
            return;
        }
        stopAnimation();
        index = indexOf(target);
        final Marker current = marker;
        if (current == null) {
            marker = map.addMarker(new MarkerOptions().position(target).icon(icon()).anchor(0.5f, 0.5f).visible(visible));
        } else if (immediate || current.getPosition() == null) {
            current.setPosition(target);
        } else {
            final LatLng from = current.getPosition();
            final long start = SystemClock.uptimeMillis();
            final long duration = Math.max(FRAME_MS, animationDuration);
            animation = new Runnable() {
                @Override
                public void run() {
                    double t = Math.min(1.0, (SystemClock.uptimeMillis() - start) / (double) duration);
                    current.setPosition(new LatLng(from.latitude + t * (target.latitude - from.latitude),
                            from.longitude + t * (target.longitude - from.longitude)));
                    if (t < 1.0 && animation == this) {
                        handler.postDelayed(this, FRAME_MS);
                    }
                }
            };
            handler.post(animation);
        }
        if (overlay != null) {
            overlay.setCopyRoute(!points.isEmpty());
        }
    }

    private int indexOf(LatLng position) {
        if (points.size() < 2) {
            return 0;
        }
        Pair<Integer, LatLng> nearest = SpatialRelationUtil.calShortestDistancePoint(points, position);
        return nearest == null ? index : nearest.first;
    }

    private BitmapDescriptor icon() {
        return options == null ? null : options.getCarIcon();
    }

    private void stopAnimation() {
        if (animation != null) {
            handler.removeCallbacks(animation);
            animation = null;
        }
    }
}
