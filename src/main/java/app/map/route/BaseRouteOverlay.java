/*
 * Keeps the shared state for a route drawn on an AMap: the map, the route's start and end
 * positions, and the lists of markers and polylines added through it. A subclass must set mAMap,
 * startPos and endPos before it calls the add methods. The start and end markers are built from
 * inflated label views and are tracked apart from the other markers, so clearing the lists does
 * not remove them.
 */
package app.map.route;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.android.pairtaxi.driver.R;
import com.hjq.shape.view.ShapeTextView;

import java.util.ArrayList;
import java.util.List;

public class BaseRouteOverlay {
    public Context context;
    /**
     * Only markers and lines added through addMarker and addPolyline are tracked here. A subclass
     * clears these lists when it redraws.
     */
    public List<Marker> markers = new ArrayList<>();
    public List<Polyline> polylines = new ArrayList<>();
    /**
     * Held outside the markers list, so a subclass has to remove them on its own.
     */
    public Marker startMarker, endMarker;
    public LatLng startPos, endPos;
    /**
     * Not set by this constructor. A subclass must assign it before any add call, or that call
     * throws.
     */
    public AMap mAMap;
    public boolean markerVisible = true;

    public BaseRouteOverlay(Context cxt) {
        context = cxt;
    }

    /**
     * Ignores null options. A line that the map returns as null is not tracked.
     */
    public void addPolyline(PolylineOptions options) {
        if (options == null) {
            return;
        }
        Polyline line = mAMap.addPolyline(options);
        if (line != null) {
            polylines.add(line);
        }
    }

    /**
     * startPos and endPos must already be set. Each call adds two new markers, and any previous
     * ones stay unless they were removed first.
     */
    public void addStartEndMarkers(String start, String end) {
        // start marker
            startMarker = mAMap.addMarker(new MarkerOptions()
                    .position(startPos)
                    .icon(startMarkerIcon(start))
                    .title("起点").snippet(start));
        endMarker = mAMap.addMarker(new MarkerOptions()
                .position(endPos)
                .icon(endMarkerIcon(end)).title("终点")
                .snippet(end));
    }

    /**
     * The marker is added only if the options are non-null, and it is tracked only if the map
     * returns it.
     */
    public void addMarker(MarkerOptions options) {
        if (options == null) {
            return;
        }
        Marker marker = mAMap.addMarker(options);
        if (marker != null) {
            markers.add(marker);
        }
    }

    public BitmapDescriptor carIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.amap_car);
    }

    /**
     * 自定义的起点覆盖物图标
     * @return
     */
    public BitmapDescriptor startMarkerIcon(String startMarker) {
        // Inflates the shared label layout with the start text. The layout's default label is used
        // as it is.
        View view = LayoutInflater.from(context).inflate(R.layout.marker_ticketcheck, null);
        ((TextView) view.findViewById(R.id.tv_address)).setText(startMarker);
        return BitmapDescriptorFactory.fromView(view);
    }

    /**
     * Uses the same layout as the start icon. It relabels the badge as "终点" and colors both the
     * badge and the address text with the end color.
     */
    public BitmapDescriptor endMarkerIcon(String endMarker) {
        View view = LayoutInflater.from(context).inflate(R.layout.marker_ticketcheck, null);
        ShapeTextView shapeTextView = view.findViewById(R.id.tv_startend);
        shapeTextView.setText("终点");
        shapeTextView.getShapeDrawableBuilder().setSolidColor(ContextCompat.getColor(context, R.color.color_FD562E)).intoBackground();
        ((TextView) view.findViewById(R.id.tv_address)).setText(endMarker);
        ((TextView) view.findViewById(R.id.tv_address)).setTextColor(ContextCompat.getColor(context, R.color.color_FD562E));
        return BitmapDescriptorFactory.fromView(view);
    }

    public int defaultRouteColor() {
        return Color.parseColor("#537edc");
    }

}
