/*
 * Draws driver-facing overlays on one AMap: area outlines built from coordinate strings or
 * coordinate lists, a weighted heat map, a grid of fare cells each with a price badge, and a field
 * of identical point icons. The constructor applies map type, gesture, zoom-control and
 * location-layer settings chosen by a style key, and uses a custom style file with the same name
 * that loadMapStyle passes on. Each draw method adds new overlays and removes none, so repeated
 * calls stack on the map. Grid drawing keeps the four bound fields and the firstLoad flag between
 * calls, so only the first grid draw moves the camera.
 */
package app.map.overlay;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.map.CurrentLocation;
import app.util3.DensityUtil;
import lib.map.MapStyleFiles;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.Gradient;
import com.amap.api.maps.model.HeatmapTileProvider;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.WeightedLatLng;
import com.android.httplib.http.response.commonbean.DriverTripHeatMapBean;
import com.android.httplib.http.response.commonbean.Point;
import com.android.pairtaxi.driver.R;
import com.hjq.shape.layout.ShapeRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the target map and the settings key. The same instance can be reused for several draw
 * calls on that map.
 */
public class HeatMapLayer {

    public String mapStyleKey;
    public Context context;
    public AMap map;
    public Bundle bundle;
    /**
     * The four bound fields are reset on every drawGrids call. They are widened only while
     * firstLoad is true, to give the rectangle the first camera fit covers.
     */
    public double northLat;
    public double westLng;
    public double southLat;
    public double eastLng;
    /**
     * Cleared at the end of the first drawGrids call, so later grid redraws leave the camera where
     * the user put it.
     */
    public boolean firstLoad = true;

    /**
     * Hands the style file name to MapStyleFiles.copy. applyMapStyle builds its style path from
     * the same name.
     */
    public static void loadMapStyle(Context context) {
        MapStyleFiles.copy(context, "style_v780.data");
    }

    /**
     * The style is applied at construction time. mapStyleKey must be non-null, because a switch on
     * a null String throws a NullPointerException.
     */
    public HeatMapLayer(Context context, AMap aMap, Bundle cfg, String mapStyleKey) {
        this.context = context;
        this.map = aMap;
        this.bundle = cfg;
        this.mapStyleKey = mapStyleKey;
        applyMapStyle();
    }
    /**
     * 绘制区域图形轮廓
     *
     * @param polygonList
     * @param isNeedVisual true 时移动地图到第一个区域
     */
    public List<Polygon> drawPolygons(List<String> polygonList, boolean isNeedVisual) {
        // Returns null rather than an empty list when there is nothing to draw, so callers must
        // check for null.
        if ((polygonList == null) || (polygonList.size() == 0)) return null;
        List<Polygon> polygonNullList = new ArrayList<>();
        for (int index = 0; index < polygonList.size(); index++) {
            PolygonOptions polygonOptions = new PolygonOptions();
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Each string is a list of points split by ';', and each point is "lng,lat". For
            // example, "116.40,39.90;116.50,39.95" yields the points (39.90, 116.40) and (39.95,
            // 116.50).
            String[] split = polygonList.get(index).split(";");
            for (int i = 0; i < split.length; i++) {
                String[] latLng = split[i].split(",");
                // Index 1 holds latitude and index 0 holds longitude, so the pair is swapped into
                // the LatLng(lat, lng) order.
                LatLng point = new LatLng(Double.parseDouble(latLng[1]), Double.parseDouble(latLng[0]));
                polygonOptions.add(point);
                builder.include(point);
            }
            // Only the first polygon's bounds are used for the camera move, with 20 pixels of
            // padding. The other polygons are drawn but may lie off screen.
            if (isNeedVisual && index == 0) {
                // 移动地图到区域
                LatLngBounds bounds = builder.build();
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds,20);
                map.animateCamera(cameraUpdate);
            }
            polygonOptions
                    .fillColor(context.getResources().getColor(R.color.heat_map_grid_fill))
                    .strokeColor(context.getResources().getColor(R.color.heat_map_grid_border))
                    .strokeWidth(6);
            // Every polygon added is collected and returned, so the caller can remove or update
            // them later.
            Polygon polygon = map.addPolygon(polygonOptions);
            polygonNullList.add(polygon);
        }
        return polygonNullList;
    }

    /**
     * 绘制热图
     *
     * @param points
     */
    public void drawHeatMap(List<Point> points) {
        // A null or empty list draws nothing. A builder with no data would have nothing to render.
        if (points == null || points.size() == 0) return;
        List<WeightedLatLng> list = new ArrayList<>();

        //通过遍历点集合找到最大值
        int max=0;
        for (Point p:
                points) {
            max=Math.max(max,p.getCount());
        }

        // Low counts are raised so that sparse spots still show up against the hottest cell. The
        // thresholds use integer division. With max=100: 15 < 20 becomes 45, 22 < 25 becomes 44,
        // 30 < 33 becomes 45, and 40 stays 40. The caller's Point objects are changed in place, so
        // drawing the same list again boosts those counts a second time.
        for (Point p :
                points) {
            if (p.getCount()<max/5)
            {
                p.setCount(p.getCount()*3);
            }
            else if (p.getCount()<max/4)
            {
                p.setCount(p.getCount()*2);
            }
            else if (p.getCount()<max/3)
            {
                p.setCount((int)(p.getCount()*1.5));
            }
            list.add(new WeightedLatLng(new LatLng(p.getLat(), p.getLng()), p.getCount()));
        }

        // The five colors pair by index with the five stops below. The first stop has alpha 0, so
        // the lowest weights fade to nothing, and the colors run up to full red at 1.0.
        int[] colors = new int[]{Color.argb(0, 0, 0, 255),Color.argb(170, 117, 211, 248),Color.rgb(0, 255, 0),Color.rgb(255, 234, 0),Color.rgb(255, 0, 0)};
        HeatmapTileProvider.Builder builder = new HeatmapTileProvider.Builder();
        // The radius applies to each weighted point when the provider renders its tiles.
        builder.weightedData(list).radius(20);
        Gradient gradient = new Gradient(colors, new float[]{0, 0.1f, 0.2f, 0.6f, 1.0f});
        builder.gradient(gradient);
        HeatmapTileProvider tileProvider = builder.build();
        TileOverlayOptions options = new TileOverlayOptions();
        options.tileProvider(tileProvider);
        // A new tile overlay is added on each call, and earlier heat layers stay underneath it.
        map.addTileOverlay(options);
    }

    /**
     * 绘制栅格
     * @param dto
     */
    public void drawGrids(DriverTripHeatMapBean dto) {
        // The bounds are seeded with the driver's current position, so the first camera fit covers
        // both the driver and every grid cell.
        northLat = CurrentLocation.instance.latitude();
        westLng = CurrentLocation.instance.longitude();
        southLat = CurrentLocation.instance.latitude();
        eastLng = CurrentLocation.instance.longitude();
        for (int i = 0; i < dto.getGridList().size(); i++) {
            DriverTripHeatMapBean.GridList item = dto.getGridList().get(i);
            List<LatLng> points = new ArrayList<>();
            // gridGps is the cell center as [lng, lat], and the steps are the full cell size. The
            // corners are the center plus or minus half a step. For example, center (120.00,
            // 30.00) with 0.01 steps gives latitudes 29.995 to 30.005 and longitudes 119.995 to
            // 120.005.
            double latOffset = item.getGridLatStep() / 2.0;
            double lngOffset = item.getGridLngStep() / 2.0;
            // The corners are added counter-clockwise from south-west: index 0 is SW, 1 is SE, 2
            // is NE and 3 is NW.
            points.add(new LatLng(item.getGridGps().get(1) - latOffset, item.getGridGps().get(0) - lngOffset));
            points.add(new LatLng(item.getGridGps().get(1) - latOffset, item.getGridGps().get(0) + lngOffset));
            points.add(new LatLng(item.getGridGps().get(1) + latOffset, item.getGridGps().get(0) + lngOffset));
            points.add(new LatLng(item.getGridGps().get(1) + latOffset, item.getGridGps().get(0) - lngOffset));
            // Point 3 (NW) pushes out the north and west bounds, and point 1 (SE) pushes out the
            // south and east bounds. These two corners are enough to enclose the cell.
            if (firstLoad) {
                northLat = Math.max(northLat, points.get(3).latitude);
                westLng = Math.min(westLng, points.get(3).longitude);
                southLat = Math.min(southLat, points.get(1).latitude);
                eastLng = Math.max(eastLng, points.get(1).longitude);
            }
            // A fresh badge view is inflated for each cell, because each one is turned into a
            // separate marker bitmap.
            View view = LayoutInflater.from(context).inflate(R.layout.heat_map_grid_corner, null);

            // Half of the average fare is rounded to the nearest whole number. For example, 25
            // becomes 13. A result of 0 is shown as "--".
            long avgFare = Math.round(item.getAvgFare() / 2.0);

            ShapeRelativeLayout backgroundView = view.findViewById(R.id.rl_corner);
            int backgroundId = 0, shadowId = 0, borderId = 0;
            TextView corner = view.findViewById(R.id.tv_fee);
            corner.setText(avgFare == 0 ? "--" : String.valueOf(avgFare));
            // Fare level 1 and fare level 2 each get their own color set. Any other level,
            // including unknown ones, falls to the default set. The badge solid color and the
            // border color match within each set.
            switch (item.getFareLevel()) {
                case 1:
                    backgroundId = R.color.color_4DF2486C;
                    shadowId = R.color.color_C30029;
                    borderId = R.color.color_F2486C;
                    backgroundView.getShapeDrawableBuilder().setSolidColor(ContextCompat.getColor(context, R.color.color_F2486C)).intoBackground();
                    break;
                case 2:
                    backgroundId = R.color.color_4d5FB760;
                    shadowId = R.color.color_008401;
                    borderId = R.color.color_5FB760;
                    backgroundView.getShapeDrawableBuilder().setSolidColor(ContextCompat.getColor(context, R.color.color_5FB760)).intoBackground();
                    break;
                default:
                    backgroundId = R.color.color_4D0091ff;
                    shadowId = R.color.color_0050AC;
                    borderId = R.color.color_4a90e2;
                    backgroundView.getShapeDrawableBuilder().setSolidColor(ContextCompat.getColor(context, R.color.color_4a90e2)).intoBackground();
                    break;
            }
            corner.setShadowLayer(1f, 5, 5, ContextCompat.getColor(context, shadowId));
            // 只有当前所在栅格保留填充色
            if (!item.getGridGps().get(0).equals(dto.getCurrentGrid().getGridGps().get(0))
                    || !item.getGridGps().get(1).equals(dto.getCurrentGrid().getGridGps().get(1))) {
                backgroundId = com.amap.api.navi.R.color.transparent;
            }
            // Anchor (0,0) puts the badge's top-left corner on the cell's NW corner, so the badge
            // sits inside the cell's top-left area.
            map.addMarker(new MarkerOptions()
                    .anchor(0, 0)
                    .position(points.get(3))
                    .icon(BitmapDescriptorFactory.fromView(view)));

            PolygonOptions options = new PolygonOptions();
            options.addAll(points);
            options.fillColor(ContextCompat.getColor(context, backgroundId))
                    .strokeColor(ContextCompat.getColor(context, borderId))
                    .strokeWidth(6);
            map.addPolygon(options);
        }
        // The camera fit is built from only two corners, NW and SE of the widened bounds. That is
        // enough to describe the rectangle.
        if (firstLoad) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(northLat, westLng));
            builder.include(new LatLng(southLat, eastLng));
            // The padding is converted from 10dp to pixels, so the margin looks the same on
            // screens of any density.
            int padding = DensityUtil.dp2px(this.context,10f);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
            map.animateCamera(cameraUpdate);
            firstLoad = false;
        }
    }

    /**
     * 绘制一组点
     *
     * @param points
     */
    public void drawMultiPoints(List<Point> points) {
        // A single shared icon is used for every point, centered on its coordinate by the 0.5/0.5
        // anchor.
        if (points == null || points.size() == 0) return;
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.marker_yellow7);
        MultiPointOverlayOptions multiPointOverlayOptions = new MultiPointOverlayOptions();
        multiPointOverlayOptions.icon(icon);
        multiPointOverlayOptions.anchor(0.5f, 0.5f);
        MultiPointOverlay multiPointOverlay = map.addMultiPointOverlay(multiPointOverlayOptions);
        java.util.List<MultiPointItem> itemList = new ArrayList<MultiPointItem>();
        for (Point p :
                points) {
            // The lat and lng come straight from each Point. Unlike the heat map, no count or
            // weight is used here.
            LatLng latLng = new LatLng(p.getLat(), p.getLng(), false);
            MultiPointItem pointItem = new MultiPointItem(latLng);
            itemList.add(pointItem);
        }
        // If the map returns no overlay, the collected items are dropped and nothing is shown.
        if (multiPointOverlay != null) {
            multiPointOverlay.setItems(itemList);
            multiPointOverlay.setEnable(true);
        }
    }

    /**
     * 绘制单个多边形区域
     *
     * @param polygonList
     * @param isNeedVisual true 是 false 否
     */
    public void drawPolygon(List<List<Double>> polygonList, boolean isNeedVisual) {
        // Draws one outline and returns nothing. The caller cannot later remove this polygon
        // through a return value.
        if (polygonList == null || polygonList.size() == 0) return;
        PolygonOptions polygonOptions = new PolygonOptions();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (List<Double> item : polygonList) {
            // Each inner list is [lng, lat], so index 1 is the latitude and index 0 is the
            // longitude. A list shorter than two entries throws here.
            LatLng latLng = new LatLng(item.get(1), item.get(0));
            polygonOptions.add(latLng);
            builder.include(latLng);
        }
        if (isNeedVisual) {
            LatLngBounds bounds = builder.build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 20);
            map.animateCamera(cameraUpdate);
        }
        polygonOptions.fillColor(context.getResources().getColor(R.color.heat_map_grid_fill))
                .strokeColor(context.getResources().getColor(R.color.heat_map_grid_border))
                .strokeWidth(6);
        map.addPolygon(polygonOptions);
    }

    /**
     * 地图样式配置
     */
    public final void applyMapStyle() {
        // With no map, nothing is configured, and the constructor still finishes.
        if (map == null) return;
        // The same cached file path is used for both the style data and the style extra data.
        String pathInCache = MapStyleFiles.path(this.context, "style_v780.data");
        CustomMapStyleOptions customMapStyleOptions = new CustomMapStyleOptions();
        customMapStyleOptions.setStyleDataPath(pathInCache);
        customMapStyleOptions.setEnable(true);
        customMapStyleOptions.setStyleExtraPath(pathInCache);
        MyLocationStyle locStyle = new MyLocationStyle();
        locStyle.strokeWidth(0f);
        // Location updates are requested every 5000 ms. This style is applied only by the keys
        // that call setMyLocationStyle.
        locStyle.interval(5 * 1000);
        locStyle.strokeColor(0);
        locStyle.myLocationType(6);
        locStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.home_loc_circle));
        locStyle.radiusFillColor(0);
        // Each key turns on its own set of UI and layer settings. Keys that share a case get
        // identical settings. An unknown key hits the default case and leaves the map untouched.
        switch (mapStyleKey) {
            case "nearbystand_map":
            case "prileza_map": {
                map.setCustomMapStyle(customMapStyleOptions);
                map.getUiSettings().setZoomControlsEnabled(false);
                map.setMapType(AMap.MAP_TYPE_NORMAL);
                map.setTrafficEnabled(false);
                map.getUiSettings().setMyLocationButtonEnabled(false);
                map.getUiSettings().setTiltGesturesEnabled(false);//设置倾斜手势是否可用
                map.getUiSettings().setRotateGesturesEnabled(false);//是否启用旋转手势
            }
            break;
            case "index_map": {
                map.setMyLocationEnabled(true);
                map.setCustomMapStyle(customMapStyleOptions);
                map.setMyLocationStyle(locStyle);
                map.getUiSettings().setZoomControlsEnabled(false);
            }
            break;
            case "cruiseradar_map":
            case "orderheat_map":
            case "flights_map": {
                map.setMyLocationEnabled(false);
                map.getUiSettings().setZoomControlsEnabled(false);
                map.setMapType(AMap.MAP_TYPE_NORMAL);
                map.setTrafficEnabled(false);
                map.getUiSettings().setMyLocationButtonEnabled(false);
                map.getUiSettings().setTiltGesturesEnabled(false);//设置倾斜手势是否可用
                map.getUiSettings().setRotateGesturesEnabled(false);//是否启用旋转手势
                map.getUiSettings().setGestureScaleByMapCenter(true);
                map.setCustomMapStyle(customMapStyleOptions);
            }
            break;
            case "checkpointdetail_map":
            case "hotspotdetail_map_old": {
                map.setMyLocationEnabled(true);
                map.getUiSettings().setZoomControlsEnabled(false);
                map.setMapType(AMap.MAP_TYPE_NORMAL);
                map.setTrafficEnabled(false);
                map.setCustomMapStyle(customMapStyleOptions);
                map.setMyLocationStyle(locStyle);
                map.getUiSettings().setMyLocationButtonEnabled(false);
                map.getUiSettings().setTiltGesturesEnabled(false);//设置倾斜手势是否可用
                map.setMyLocationType(1);
            }
            break;
            // This key sets a numeric map type and applies no custom style, unlike the other keys
            // that show a location layer.
            case "hotspotdetail_map": {
                map.setMyLocationEnabled(false);
                map.getUiSettings().setZoomControlsEnabled(false);
                map.setMapType(3);
                map.setTrafficEnabled(false);
                map.setMyLocationStyle(locStyle);
                map.getUiSettings().setMyLocationButtonEnabled(false);
                map.getUiSettings().setTiltGesturesEnabled(false);//设置倾斜手势是否可用
                map.setMyLocationType(1);
                map.getUiSettings().setGestureScaleByMapCenter(true);
            }
            break;
            case "ticketcheck_map": {
                map.setMyLocationEnabled(true);
                map.setCustomMapStyle(customMapStyleOptions);
                map.setMyLocationStyle(locStyle);
                // Only this key turns the zoom controls on. Every other configured key turns them
                // off.
                map.getUiSettings().setZoomControlsEnabled(true);
                map.setMapType(AMap.MAP_TYPE_NORMAL);
                map.setTrafficEnabled(false);
                map.getUiSettings().setMyLocationButtonEnabled(false);
                map.getUiSettings().setTiltGesturesEnabled(false);//设置倾斜手势是否可用
                map.getUiSettings().setRotateGesturesEnabled(false);//是否启用旋转手势
            }
            break;
            default:
                break;
        }
    }
}
