// Plain stand-in for AMap's com.amap.api.maps.AMap: keeps the overlays, camera, listeners and settings it is given; draws nothing.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.device.RunLocation;

/**
 * The my-location layer, once enabled, reports the run's position (stub.device.RunLocation) on the main thread:
 * once for the SHOW/LOCATE types, else every MyLocationStyle interval until it is disabled or the view is destroyed.
 * A new map's camera stands at the run's position, zoom 10. Camera changes reach the camera listeners on the main
 * thread, as the SDK does after a frame.
 */
public final class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NIGHT = 3;
    public static final int MAP_TYPE_NAVI = 4;
    public static final int MAP_TYPE_BUS = 5;
    public static final int LOCATION_TYPE_LOCATE = 1;
    public static final int LOCATION_TYPE_MAP_FOLLOW = 2;
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;

    public interface OnMapLoadedListener { void onMapLoaded(); }
    public interface OnMyLocationChangeListener { void onMyLocationChange(Location location); }
    public interface OnMapTouchListener { void onTouch(MotionEvent event); }
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
        void onCameraChangeFinish(CameraPosition position);
    }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnPolylineClickListener { void onPolylineClick(Polyline polyline); }
    public interface CancelableCallback {
        void onFinish();
        void onCancel();
    }
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }
    public interface ImageInfoWindowAdapter extends InfoWindowAdapter {
        long getInfoWindowUpdateTime();
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> overlays = new CopyOnWriteArrayList<>();
    private int nextId;
    private CameraPosition camera;
    private LatLngBounds mapStatusLimits;
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private CustomMapStyleOptions customMapStyle;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapLoadedListener mapLoadedListener;
    private OnMapTouchListener mapTouchListener;
    private OnMyLocationChangeListener myLocationListener;
    private final List<OnMyLocationChangeListener> myLocationListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapTouchListener> mapTouchListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraChangeListener> cameraListeners = new CopyOnWriteArrayList<>();
    private final List<OnMarkerClickListener> markerClickListeners = new CopyOnWriteArrayList<>();
    private final List<OnPolylineClickListener> polylineClickListeners = new CopyOnWriteArrayList<>();
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private Location myLocation;
    private boolean destroyed;
    private final Runnable locate = this::locate;

    AMap(View view) {
        this.view = view;
        this.camera = new CameraPosition(new LatLng(RunLocation.latitude(), RunLocation.longitude()), 10f, 0f, 0f);
    }

    private String nextId(String prefix) {
        return prefix + (nextId++);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options, overlays, nextId("Marker"));
        overlays.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, overlays, nextId("Polyline"));
        overlays.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, overlays, nextId("Polygon"));
        overlays.add(polygon);
        return polygon;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options, overlays);
        overlays.add(overlay);
        return overlay;
    }

    public MultiPointOverlay addMultiPointOverlay(MultiPointOverlayOptions options) {
        MultiPointOverlay overlay = new MultiPointOverlay(options, overlays);
        overlays.add(overlay);
        return overlay;
    }

    /** Removes every overlay (markers, lines, polygons, tiles). */
    public void clear() {
        for (Object o : overlays) {
            if (o instanceof Marker) ((Marker) o).remove();
            else if (o instanceof Polyline) ((Polyline) o).remove();
            else if (o instanceof Polygon) ((Polygon) o).remove();
            else overlays.remove(o);
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        applyCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        applyCamera(update, callback);
    }

    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        applyCamera(update, callback);
    }

    private void applyCamera(CameraUpdate update, CancelableCallback callback) {
        CameraPosition next = update.change.apply(camera, viewWidth(), viewHeight());
        if (next.target == null) next = new CameraPosition(camera.target, next.zoom, next.tilt, next.bearing);
        if (mapStatusLimits != null && !mapStatusLimits.contains(next.target)) {
            LatLng t = next.target;
            double lat = Math.max(mapStatusLimits.southwest.latitude, Math.min(mapStatusLimits.northeast.latitude, t.latitude));
            double lng = Math.max(mapStatusLimits.southwest.longitude, Math.min(mapStatusLimits.northeast.longitude, t.longitude));
            next = new CameraPosition(new LatLng(lat, lng), next.zoom, next.tilt, next.bearing);
        }
        camera = next;
        final CameraPosition reported = next;
        // The move is applied at once whatever the duration, so listeners get one onCameraChange
        // and then onCameraChangeFinish, and the callback always gets onFinish, never onCancel.
        // The SDK animates over frames, sends several onCameraChange calls and cancels an
        // animation that another move interrupts.
        handler.post(() -> {
            for (OnCameraChangeListener l : cameraListeners) l.onCameraChange(reported);
            for (OnCameraChangeListener l : cameraListeners) l.onCameraChangeFinish(reported);
            if (callback != null) callback.onFinish();
        });
    }

    /** Pixels <-> coordinates for the current camera and view size. */
    public Projection getProjection() {
        return new Projection(camera, viewWidth(), viewHeight());
    }

    /** The map's zoom range. */
    public float getMaxZoomLevel() { return 20f; }
    public float getMinZoomLevel() { return 3f; }

    /** The zoom that fits sw..ne into the view less the paddings, and the centre for it. */
    public Pair<Float, LatLng> calculateZoomToSpanLevel(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, LatLng sw, LatLng ne) {
        return Projection.fit(sw, ne, viewWidth(), viewHeight(), paddingLeft, paddingRight, paddingTop, paddingBottom);
    }

    private int viewWidth() {
        int w = view == null ? 0 : view.getWidth();
        return w > 0 ? w : (view == null ? 0 : view.getResources().getDisplayMetrics().widthPixels);
    }

    private int viewHeight() {
        int h = view == null ? 0 : view.getHeight();
        return h > 0 ? h : (view == null ? 0 : view.getResources().getDisplayMetrics().heightPixels);
    }

    public void setMapStatusLimits(LatLngBounds bounds) { this.mapStatusLimits = bounds; }
    public UiSettings getUiSettings() { return uiSettings; }
    public void setMapType(int type) { this.mapType = type; }
    public int getMapType() { return mapType; }
    public void setTrafficEnabled(boolean enabled) { this.trafficEnabled = enabled; }
    public boolean isTrafficEnabled() { return trafficEnabled; }
    public void setCustomMapStyle(CustomMapStyleOptions options) { this.customMapStyle = options; }
    public CustomMapStyleOptions getCustomMapStyle() { return customMapStyle; }
    /**
     * The adapter is only stored: no marker info window is ever drawn here, so its getInfoWindow
     * and getInfoContents are never called, unlike the SDK.
     */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { this.infoWindowAdapter = adapter; }
    public InfoWindowAdapter getInfoWindowAdapter() { return infoWindowAdapter; }

    /** The map "loads" at once: the listener is called on the main thread right after it is set. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
        handler.post(() -> {
            if (mapLoadedListener == listener && listener != null && !destroyed) listener.onMapLoaded();
        });
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) { this.mapTouchListener = listener; }
    public void addOnMapTouchListener(OnMapTouchListener listener) { mapTouchListeners.add(listener); }
    public void addOnCameraChangeListener(OnCameraChangeListener listener) { cameraListeners.add(listener); }
    /**
     * Marker and polyline click listeners are only collected and never called in this stub, since
     * nothing is drawn to tap, unlike the SDK, which calls them when an overlay is tapped.
     */
    public void addOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListeners.add(listener); }
    public void addOnPolylineClickListener(OnPolylineClickListener listener) { polylineClickListeners.add(listener); }

    /** Called by the map view with each touch on it. */
    void dispatchTouch(MotionEvent event) {
        if (mapTouchListener != null) mapTouchListener.onTouch(event);
        for (OnMapTouchListener l : mapTouchListeners) l.onTouch(event);
    }

    // --- my location -------------------------------------------------------------------------

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) { this.myLocationListener = listener; }
    public void addOnMyLocationChangeListener(OnMyLocationChangeListener listener) { myLocationListeners.add(listener); }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
        restartLocating();
    }

    public MyLocationStyle getMyLocationStyle() { return myLocationStyle; }

    /** The older form of MyLocationStyle.myLocationType. */
    public void setMyLocationType(int type) {
        myLocationStyle.myLocationType(type);
        restartLocating();
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        restartLocating();
    }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    /** The last position the my-location layer reported, or null. */
    public Location getMyLocation() { return myLocation; }

    private void restartLocating() {
        handler.removeCallbacks(locate);
        if (myLocationEnabled && !destroyed) handler.post(locate);
    }

    private void locate() {
        if (!myLocationEnabled || destroyed) return;
        Location location = RunLocation.fill(new Location("lbs"));
        myLocation = location;
        if (myLocationListener != null) myLocationListener.onMyLocationChange(location);
        for (OnMyLocationChangeListener l : myLocationListeners) l.onMyLocationChange(location);
        int type = myLocationStyle.getMyLocationType();
        if (type != MyLocationStyle.LOCATION_TYPE_SHOW && type != MyLocationStyle.LOCATION_TYPE_LOCATE) {
            handler.postDelayed(locate, Math.max(1000, myLocationStyle.getInterval()));
        }
    }

    /** Called by the map view's onDestroy: stops locating and callbacks. */
    void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
