/*
 * Manages the markers this screen draws on an AMap: a reusable location marker, a heat marker
 * placed by screen pixels and animated as a hop, a plane marker, and a list of stand markers. Each
 * stand marker carries its HubStandListBean. Its icon colour comes from waiting passengers and a
 * crowding test whose ratio depends on the hour. clearStandMarkers must run before re-adding
 * stands, or markers pile up on the map.
 */
package app.map.overlay;

import android.content.Context;
import android.graphics.Point;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.TextView;

import app.util3.DensityUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.android.httplib.http.response.taxistandbean.HubStandListBean;
import com.android.pairtaxi.driver.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StandMarkerManager {
    public Context context;
    public AMap map;
    public Marker locationMarker;
    public Marker planeMarker;
    public Marker heatMarker;
    /**
     * Mirrors the stand markers currently on the map, in the order they were added.
     */
    public List<Marker> standMarkers = new ArrayList<>();

    public StandMarkerManager(Context ctx, AMap amap) {
        this.context = ctx;
        this.map = amap;
    }

    /**
     * Buckets by local hour: 0-6 gives 2, 7-9 gives 1, 10-16 gives 1.5, 17-19 gives 1, and 20-23
     * gives 1.5.
     */
    public static double currentTrafficFactor() {
        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        if (hour < 7) {
            return 2;
        }
        if (hour < 10) {
            return 1;
        }
        if (hour < 17) {
            return 1.5;
        }
        if (hour < 20) {
            return 1;
        }
        return 1.5;
    }

    /**
     * Crowded means vehicles ≤ trips × factor with more than one trip. For example, at noon
     * (factor 1.5) 4 trips and 6 vehicles gives 6 ≤ 6, so crowded; a single trip is never crowded.
     */
    public static boolean isCrowded(HubStandListBean station) {
        double crowdedCoeff = currentTrafficFactor();
        double driverCount = station.getCountVehicle(), ptCount = station.getCountTrip();
        return driverCount <= ptCount * crowdedCoeff && ptCount > 1;
    }

    public void showPlaneMarker(LatLng location) {
        // Each call adds a new marker, and the field keeps only the latest one.
        planeMarker = map.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(R.drawable.aircraft_blue )));
    }

    public void showHeatMarker(LatLng location) {
        // A marker that was removed from the map is replaced rather than reused.
        if (heatMarker == null || heatMarker.isRemoved()) {
            heatMarker = map.addMarker(new MarkerOptions().zIndex(2).icon(BitmapDescriptorFactory.fromResource(R.drawable.heat_map_marker)));
        }
        // The bottom-centre anchor puts the icon's tip on the point, which is converted with the
        // projection current at call time.
        heatMarker.setAnchor(0.5f, 1.0f);
        final Point p = map.getProjection().toScreenLocation(location);
        heatMarker.setPositionByPixels(p.x, p.y);
        heatMarker.setClickable(false);
        heatMarker.setToTop();
    }

    public void addStandMarker(int idx, HubStandListBean bean) {
        Marker marker = map.addMarker(buildStandOptions(idx, bean, false));
        // Callers pass a 1-based position; storing it on the bean and the bean on the marker lets
        // marker handlers read both back.
        bean.setDistanceIndex(idx);
        marker.setObject(bean);
        standMarkers.add(marker);
    }

    public void addStandMarkers(List<HubStandListBean> stands) {
        for (int i = 0; i < stands.size(); i++) {
            addStandMarker(i + 1, stands.get(i));
        }
    }

    public void showLocationMarker(Context ctx, LatLng location) {
        if (locationMarker == null || locationMarker.isRemoved())
            locationMarker = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.heat_map_marker)));
        locationMarker.setPosition(location);
        locationMarker.setInfoWindowEnable(false);
        locationMarker.setTitle(ctx.getString(R.string.common_current_location));
    }

    /**
     * Removing from the map and then clearing the list keeps the list and the map in step.
     */
    public void clearStandMarkers() {
        for (Marker marker : standMarkers) {
            marker.remove();
        }
        standMarkers.clear();
    }

    public final MarkerOptions buildStandOptions(int idx, HubStandListBean station, boolean choiceMode) {
        LatLng latLng = new LatLng(station.getStandLat(), station.getStandLng());
        return new MarkerOptions().position(latLng).icon(createStandIcon(station, choiceMode));
    }

    public final BitmapDescriptor createStandIcon(HubStandListBean station, boolean choiceMode) {
        final LayoutInflater inflater;
        int res;
        // Waiting passengers take priority (red), then crowding (orange), otherwise blue.
        if (station.getCountPassen() > 0) {
            res = R.layout.marker_nearby_stands_red;
            inflater = LayoutInflater.from(context);
        } else if (isCrowded(station)) {
            res = R.layout.marker_nearby_stands_orange;
            inflater = LayoutInflater.from(context);
        } else {
            res = R.layout.marker_nearby_stands_blue;
            inflater = LayoutInflater.from(context);
        }
        final View markerView = inflater.inflate(res, null);
        markerView.findViewById(R.id.stand_feedback).setVisibility(choiceMode ? View.VISIBLE : View.GONE);
        ((TextView) markerView.findViewById(R.id.countPassenTextView)).setText(String.valueOf(station.getCountTrip()));
        return BitmapDescriptorFactory.fromView(markerView);
    }

    public Marker getLocationMarker() {
        return locationMarker;
    }

    public Marker getHeatMarker() {
        return heatMarker;
    }

    /**
     * The reference is kept after removal; showHeatMarker sees isRemoved and creates a new marker.
     */
    public void removeHeatMarker() {
        if (heatMarker != null) {
            heatMarker.remove();
        }
    }

    public void removeLocationMarker() {
        if (locationMarker != null) {
            locationMarker.remove();
        }
    }

    public void animateHeatMarker() {
        if (heatMarker == null) {
            return;
        }
        LatLng pos = heatMarker.getPosition();
        Point mapPos = map.getProjection().toScreenLocation(pos);
        // The target is 20 dp above the marker on screen, converted back to a LatLng.
        mapPos.y -= DensityUtil.dp2px(context, 20);
        LatLng destPos = map.getProjection().fromScreenLocation(mapPos);
        Animation anim = new TranslateAnimation(destPos);
        anim.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // f(x) = -2 * (x - 0.5)^2 + 0.5, x <= 0.5
                // f(x) = -sqrt((x - 0.5) * (1.5 - x)) + 0.5, x > 0.5
                double y = input <= 0.5 ? -2 * (0.5 - input) * (0.5 - input) : -Math.sqrt((input - 0.5f) * (1.5f - input));
                // The curve rises and falls back: f(0)=0, f(0.25)=0.375, f(0.5)=0.5,
                // f(0.75)≈0.067, f(1)=0. So the marker hops up by at most half of the 20 dp and
                // ends where it started.
                return (float) (y + 0.5);
            }
        });
        anim.setDuration(600);
        heatMarker.setAnimation(anim);
        heatMarker.startAnimation();
    }

    public void setHeatMarker(Marker marker) {
        heatMarker = marker;
    }

    //平滑移动效果
    public void startDemoMove() {
        List<LatLng> latlngs = new ArrayList<>();
        latlngs.add(new LatLng(30.212443, 104.428415));
        latlngs.add(new LatLng(30.230243, 104.429788));
        latlngs.add(new LatLng(30.266129, 104.439745));
        latlngs.add(new LatLng(30.299038, 104.442835));
        LatLngBounds bounds = new LatLngBounds(latlngs.get(0), latlngs.get(latlngs.size() - 2));
        SmoothMoveMarker smoothMarker = new SmoothMoveMarker(map);
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.aircraft_blue));
        LatLng drivePoint = latlngs.get(0);
        // The returned index marks where the driver point lies on the path. That entry is replaced
        // with the driver point, and only the points from there to the end are animated.
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(latlngs, drivePoint);
        latlngs.set(pair.first, drivePoint);
        List<LatLng> subList = latlngs.subList(pair.first, latlngs.size());
        smoothMarker.setPoints(subList);
        smoothMarker.setTotalDuration(4);
        smoothMarker.startSmoothMove();
    }
}
