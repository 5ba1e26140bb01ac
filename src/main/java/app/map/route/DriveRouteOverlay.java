/*
 * Draws a planned driving route on the map: a line running through every step's points, a car icon
 * at the start of each step, via-point markers, and the start and end markers. drawRoute runs the
 * full sequence. It removes everything it tracked from a previous draw, collects the traffic
 * segments of every step, and then shows one of two lines. If traffic data is present and
 * isColorfulline is set, it shows a line colored by congestion. Otherwise it shows a textured
 * arrow line. Both lines share the width routeWidth, which the constructor sets from a dimension
 * resource.
 */
package app.map.route;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;
import com.android.pairtaxi.driver.R;

import app.map.overlay.CoordinateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层类，绘制驾车路线
 */
public class DriveRouteOverlay extends BaseRouteOverlay {

    /**
     * Rebuilt from scratch at the start of every drawRoute call, so its points do not pile up
     * across redraws.
     */
    public PolylineOptions arrowOptions;
    /**
     * Null until drawTraffic has run with a non-empty list. addPolyline ignores null, so
     * showTrafficRoute then draws nothing.
     */
    public PolylineOptions trafficOptions;
    public DrivePath drivePath;
    public List<LatLonPoint> viaPoiList;
    public List<Marker> passByMarkers = new ArrayList<>();
    public List<TMC> TMCs;
    /**
     * The default value is replaced in the constructor by a resource dimension in pixels. A width
     * of 0 makes drawRoute return without drawing.
     */
    public float routeWidth = 25;
    public boolean nodeIconVisible = true;
    public boolean isColorfulline = true;
    /**
     * Shadows the inherited context field. The constructor sets both to the same value.
     */
    public Context context;
    public String start;
    public String end;

    /**
     * 通过此构造函数创建驾车路线图层。
     *
     * @param context     当前activity。
     * @param amap        地图对象。
     * @param drivePath   驾车路线规划方案对象。
     * @param start       起点经纬度。
     * @param end         终点经纬度。
     * @param viaPoiList  途经点经纬度。
     * @param startMarker 起点标注文字。
     * @param endMarker   终点标注文字。
     */
    public DriveRouteOverlay(Context context, AMap amap, DrivePath drivePath,
                             LatLonPoint start, LatLonPoint end, List<LatLonPoint> viaPoiList, String startMarker, String endMarker) {
        super(context);
        this.context = context;
        mAMap = amap;
        this.drivePath = drivePath;
        startPos = CoordinateUtils.toLatLng(start);
        endPos = CoordinateUtils.toLatLng(end);
        this.viaPoiList = viaPoiList;
        // getDimension returns pixels, so the line width scales with screen density.
        routeWidth = context.getResources().getDimension(R.dimen.xml_10dp);
        this.start = startMarker;
        this.end = endMarker;
    }

    /**
     * 增加一个驾车节点图标至地图中。
     * @param driveStep  路段对象。
     * @param position  坐标点。
     */
    public final void addStepMarker(DriveStep driveStep, LatLng position) {
        // Tracked through addMarker, so drawRoute can remove these step markers on the next
        // redraw.
        addMarker(new MarkerOptions()
                .position(position)
                .title("方向:" + driveStep.getAction()
                        + "\n道路:" + driveStep.getRoad())
                .snippet(driveStep.getInstruction())
                .visible(markerVisible)
                .anchor(0.5f, 0.5f)
                .icon(carIcon()));//线路点上图标Icon放置
    }

    /**
     * Null entries in the via list are skipped. Each marker the map returns is kept in
     * passByMarkers so it can be removed on redraw.
     */
    public final void addViaMarkers() {
        if (viaPoiList!= null && viaPoiList.size()>0) {
            for (int i = 0; i < viaPoiList.size(); i++) {
                LatLonPoint latLonPoint = viaPoiList.get(i);
                if (latLonPoint != null) {
                    Marker marker = mAMap.addMarker(new MarkerOptions()
                            .position(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()))
                            .visible(nodeIconVisible)
                            .icon(getDriveBitmapDescriptor())
                            .title("途经点")
                    );
                    passByMarkers.add(marker);
                }
            }

        }
    }

    /**
     * 添加驾车路线添加至地图上显示。
     */
    public void drawRoute() {
        // Runs before the guards, so arrowOptions is rebuilt even when the method then returns
        // early.
        buildArrowOptions();
        try {
            if (mAMap == null) {
                return;
            }
            if (routeWidth == 0 || drivePath == null) {
                return;
            }
            // A redraw first takes the previous step markers, via markers and route line off the map.
            for (Marker marker : markers) {
                marker.remove();
            }
            for (Marker marker : passByMarkers) {
                marker.remove();
            }
            for (Polyline polyline : polylines) {
                polyline.remove();
            }
            markers.clear();
            passByMarkers.clear();
            polylines.clear();
            // A new list is made each time, so traffic data from an earlier path is not mixed in.
            TMCs = new ArrayList<TMC>();
            List<DriveStep> driveStepList = drivePath.getSteps();
            // The arrow line runs from startPos through every step's polyline points in order, and
            // ends at endPos.
            arrowOptions.add(startPos);
            for (DriveStep driveStep : driveStepList) {
                List<LatLonPoint> latLonPoints = driveStep.getPolyline();
                List<TMC> tmcSection = driveStep.getTMCs();
                TMCs.addAll(tmcSection);
                // The car marker goes on each step's first point. A step with an empty polyline
                // throws here, and the catch below then abandons the draw.
                addStepMarker(driveStep, toLatLng(latLonPoints.get(0)));
                for (LatLonPoint latlonpoint : latLonPoints) {
                    arrowOptions.add(toLatLng(latlonpoint));
                }
            }

            arrowOptions.add(endPos);
            // The start and end markers are removed and recreated on every draw, because the
            // marker lists do not track them.
            if (startMarker != null) {
                startMarker.remove();
                startMarker  = null;
            }

            if (endMarker != null) {
                endMarker.remove();
                endMarker = null;
            }
            addStartEndMarkers(start, end);
            // 加载途径点
            addViaMarkers();
            // The colored line is used only when at least one traffic segment was collected.
            // Otherwise the plain arrow line is shown.
            if (isColorfulline && TMCs.size() > 0) {
                drawTraffic(TMCs);
                showTrafficRoute();
            } else {
                showPlainRoute();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 绘制交通路线颜色
     * @param tmcs
     */
    public final void drawTraffic(List<TMC> tmcs) {
        if (mAMap == null) {
            return;
        }
        if (tmcs != null && tmcs.size() > 0) {
            trafficOptions = null;
            // Holds one color per segment between consecutive points. The first point of each
            // traffic section is skipped, because it repeats the end of the section before it.
            trafficOptions = new PolylineOptions();
            trafficOptions.width(getLineWidth());
            List<Integer> colorList = new ArrayList<Integer>();
            trafficOptions.add(startPos);
            // The first segment runs from startPos to the first traffic point, in the default
            // color.
            trafficOptions.add(CoordinateUtils.toLatLng(tmcs.get(0).getPolyline().get(0)));
            colorList.add(defaultRouteColor());
            for (int i = 0; i < tmcs.size(); i++) {
                TMC segmentTMC = tmcs.get(i);
                int tfcolor = getTrafficColor(segmentTMC.getStatus());
                List<LatLonPoint> segmentPoiList = segmentTMC
                        .getPolyline();
                // For example, sections with 3 points and 2 points give 6 points (start, first
                // point, 2, 1, end) and 5 colors. The number of colors is always one less than the
                // number of points.
                for (int j = 1; j < segmentPoiList.size(); j++) {

                    trafficOptions.add(CoordinateUtils.toLatLng(segmentPoiList
                            .get(j)));
                    colorList.add(tfcolor);
                }
            }
            // The last segment, up to endPos, also uses the default color.
            trafficOptions.add(endPos);
            colorList.add(defaultRouteColor());
            trafficOptions.colorValues(colorList);
        }
    }

    public final int getTrafficColor(String state) {
        // state must be non-null. Any unrecognized status falls back to the same blue as "畅通".
        if (state.equals("畅通")) {
            return Color.parseColor("#537edc");
        } else if (state.equals("缓行")) {
            return Color.YELLOW;
        } else if (state.equals("拥堵")) {
            return Color.RED;
        } else if (state.equals("严重拥堵")) {
            return Color.parseColor("#990033");
        }
        return Color.parseColor("#537edc");
    }

    public final BitmapDescriptor getDriveBitmapDescriptor() {
        return BitmapDescriptorFactory
                .fromResource(R.drawable.amap_through);
    }

    public LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public float getLineWidth() {
        return routeWidth;
    }

    public final void buildArrowOptions() {
        // Builds a round-capped, round-joined line with an arrow texture, using the current route
        // width.
        arrowOptions = null;
        arrowOptions = new PolylineOptions().lineCapType(PolylineOptions.LineCapType.LineCapRound)
                .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
                .setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.route_arrow_5))
                .width(getLineWidth());
    }

    public final void showTrafficRoute() {
        addPolyline(trafficOptions);
    }

    public final void showPlainRoute() {
        addPolyline(arrowOptions);
    }

}
