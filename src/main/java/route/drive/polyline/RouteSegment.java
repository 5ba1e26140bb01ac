/*
 * Wraps one RouteSection as a map line that can be selected or not, and draws it during
 * construction. Selection swaps between the style's selected and unselected texture lists and
 * z-indexes but keeps the per-point texture index, so the same traffic colouring shows in either
 * state. DriveRoutePolyline reads its id, points and line to select, trim and remove it.
 */
package route.drive.polyline;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import app.logistics.util.LogisticsUtil;
import app.route.model.RouteSection;

import java.util.List;

/**
 * 路线分段.
 */
public final class RouteSegment {
    public AMap map = null;
    public Polyline polyline;
    public PolylineStyle style;
    /**
     * Starts as true, but drawPolyline replaces it with segmentData.isEnabled() when map, style
     * and section are all present.
     */
    public boolean selected = true;//是否选中
    public RouteSection segmentData;

    public RouteSegment(RouteSection segment, AMap map, PolylineStyle style) {
        segmentData = segment;
        this.map = map;
        this.style = style;

        drawPolyline();
    }

    public String getSegmentId() {
        if (segmentData != null) {
            return segmentData.getId();
        }

        return null;
    }

    public void setSelected(boolean value) {
        // An unchanged value returns early, so no map call is made; a new value is stored even
        // when no line exists.
        if (value == selected) {
            return;
        }
        selected = value;
        if (polyline == null) {
            return;
        }

        float zindex = style.getSelectedZIndex();
        List<BitmapDescriptor> textures = null;
        if (selected) {
            textures = style.getSelectedTextures();
        } else {
            textures = style.getUnselectedTextures();
            zindex = style.getUnselectedZIndex();
        }

        polyline.setCustomTextureList(textures);
        polyline.setZIndex(zindex);
    }

    public Polyline getPolyline() {
        return polyline;
    }

    public void removePolyline() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    public String getPolylineId() {
        if (polyline != null) {
            return polyline.getId();
        }

        return null;
    }

    public List<LatLng> getPoints() {
        if (segmentData != null) {
            return segmentData.getPoints();
        }

        return null;
    }

    public void drawPolyline() {
        if (map == null || style == null || segmentData == null) {
            return;
        }

        // selected is set before the point check, so a section without points keeps its enabled
        // state but gets no line.
        selected = segmentData.isEnabled();

        List<LatLng> points = segmentData.getPoints();
        if (points == null || points.size() == 0) {
            return;
        }

        float zIndex = style.getSelectedZIndex();
        List<BitmapDescriptor> textures = null;
        if (selected) {
            textures = style.getSelectedTextures();
        } else {
            textures = style.getUnselectedTextures();
            zIndex = style.getUnselectedZIndex();
        }

        // One texture index per point, expanded from the section's own ranges; the indexes refer
        // to positions in either texture list.
        List<Integer> array = LogisticsUtil.expandRangeValues(segmentData.getSegments(), points.size());
        polyline = map.addPolyline(new PolylineOptions().setCustomTextureList(textures)
                .zIndex(zIndex).addAll(points).setCustomTextureIndex(array)
                .width(style.getLineWidth()));
    }
}
