/*
 * Draws a driving route on an AMap map as a traffic-textured main line, a line of already passed
 * points and optional selectable section lines, and trims them as the vehicle moves.
 * updatePolylines is the entry point. It turns a segment index and the current position into a
 * fractional progress with computeProgress. On forced redraws it rebuilds the passed line and the
 * main line, and then it moves each line's shown range. Once replaceSegments has built
 * RouteSegment objects, segmentsReady stops main-line redraws, and clicks on section lines select
 * one section.
 */
package route.drive.polyline;

import android.text.TextUtils;
import android.util.Pair;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;

import app.log.AppLogger;
import app.logistics.util.LogisticsUtil;
import app.route.model.RouteSection;
import app.route.model.TrafficStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DriveRoutePolyline implements AMap.OnPolylineClickListener {
    public Polyline mainPolyline = null;//地图上已绘制的线
    /**
     * Line of passed points built from passedOptions; each drawPassedPolyline call replaces it,
     * and only removePolylines(true) removes it without a replacement.
     */
    public Polyline passedPolyline = null;
    public AMap map = null;
    public List<RouteSegment> segments = new ArrayList<>();//路径分段
    /**
     * Set by replaceSegments or markSegmentsReady; while it is false and readOnly is false,
     * updatePolylines may redraw or retexture the main line.
     */
    public boolean segmentsReady = false;
    public PolylineCallback listener = null;
    public PolylineStyle style;
    /**
     * Built once by createOptions from style; stays null when style is null, and then
     * drawPassedPolyline never draws anything.
     */
    public PolylineOptions passedOptions = null;

    /**
     * Traffic list used at the last forced main-line redraw; removePolylines clears it, so the
     * next comparison with a non-null list reports a change.
     */
    public List<TrafficStatus> lastTraffics = null;

    public boolean logEnabled = false;
    /**
     * When true, the instance does not listen for clicks and skips zooming, selection, main-line
     * redraws, and hiding or trimming the main and section lines.
     */
    public boolean readOnly = false;

    public DriveRoutePolyline(AMap map, PolylineStyle style, boolean logEnabled, boolean readOnly) {
        this.logEnabled = logEnabled;
        this.map = map;
        this.style = style;
        this.listener = null;

        // The parameter is checked here because the readOnly field is only assigned at the end.
        if (!readOnly) {
            registerClickListener();
        }

        // createOptions reads style, so it must run after the field assignments above.
        createOptions();

        this.readOnly = readOnly;
    }

    /**
     * 计算当前位置在路线上的进度：所在分段的起点索引加上在该分段内走过的比例
     *
     * @param points  路线点
     * @param segment 当前所在分段的起点索引
     * @param current 当前位置
     */
    public static float computeProgress(CopyOnWriteArrayList<LatLng> points, int segment, LatLng current) {
        // 分段内的比例按经度或纬度中变化较大的一个方向计算
        if (current == null) {
            // With no position the progress is 0, the start of the route.
            return 0;
        }

        // When segment is the last index or beyond, there is no next point, so the progress is the
        // last index; for example, 5 points with segment 4 gives 4.
        if (points.size() <= segment + 1) {
            return points.size() - 1;
        }

        LatLng p1 = points.get(segment);
        LatLng p2 = points.get(segment + 1);

        double xPart = Math.abs(p1.longitude - p2.longitude);
        double yPart = Math.abs(p1.latitude - p2.latitude);
        // Two equal points give no direction to measure along, so the progress is the segment
        // start.
        if (xPart == 0 && yPart == 0) {
            return segment;
        }

        // Example: p1 (lat 0, lon 0), p2 (lat 0, lon 2), current lon 0.5 and segment 3 give xPart
        // 2 and yPart 0, so the result is 0.5 / 2 + 3 = 3.25. The ratio is measured from p1 only
        // and is not limited to 0..1.
        if (xPart < yPart) {
            double yPartFull = Math.abs(p1.latitude - current.latitude);
            return (float) (yPartFull / yPart) + segment;
        } else {
            double xPartFull = Math.abs(p1.longitude - current.longitude);
            return (float) (xPartFull / xPart) + segment;
        }
    }

    /**
     * Fits the camera to the section points when sections exist, otherwise to the main line's
     * points, with the given padding; the camera stays put when no points are found.
     */
    public void zoomToRoute(int left, int top, int right, int bottom) {
        if (readOnly) {
            return;
        }

        List<LatLng> points = new ArrayList<>();
        if (this.segments != null && segments.size() > 0) {
            for (RouteSegment seg : segments) {
                List<LatLng> temps = seg.getPoints();
                if (temps.size() > 0) {
                    points.addAll(temps);
                }
            }
        } else if (mainPolyline != null) {
            List<LatLng> temps = mainPolyline.getPoints();
            if (temps != null && temps.size() > 0) {
                points.addAll(temps);
            }
        }

        if (points.size() > 0) {
            LogisticsUtil.moveCameraToBounds(map, points, left, top, right, bottom);
        }
    }

    /**
     * 根据当前位置更新各分段路线的显示范围
     */
    public void updateShownRange(LatLng curPos, boolean smooth) {
        // For each section line, finds the point nearest curPos and hides the part before it, so
        // the line stays visible from the progress to its last point; with smooth false the range
        // starts at 0 and the whole section stays visible.
        if (this.segments != null) {
            for (RouteSegment seg : this.segments) {
                if (seg != null) {
                    List<LatLng> points = seg.getPoints();
                    if (points != null) {
                        // 使用点的副本计算最近点
                        CopyOnWriteArrayList<LatLng> line = new CopyOnWriteArrayList<>();
                        for (LatLng lg : points) {
                            line.add(lg.clone());
                        }

                        // computeProgress takes a CopyOnWriteArrayList, hence the copied list;
                        // close.first is passed to it as the segment start index.
                        Pair<Integer, LatLng> close = SpatialRelationUtil.calShortestDistancePoint(line, curPos);
                        if (close != null && close.first <= line.size()) {
                            float partPalce = 0;
                            if (smooth && curPos != null) {
                                partPalce = computeProgress(line, close.first, curPos);
                            }

                            Polyline polyline = seg.getPolyline();
                            if (polyline != null) {
                                polyline.setShownRange(partPalce, line.size() - 1);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Selects every section whose id matches and deselects all others; TextUtils.equals treats two
     * nulls as equal, so a null id selects the sections that have no id.
     */
    public void selectSegment(String segmentId) {
        if (readOnly) {
            return;
        }

        if (segments != null && segments.size() > 0) {
            for (RouteSegment seg : segments) {
                if (TextUtils.equals(seg.getSegmentId(), segmentId)) {
                    seg.setSelected(true);
                    // 不要返回了，其他的也要设置成不选中状态的
                } else {
                    seg.setSelected(false);
                }
            }
        }
    }

    /**
     * Rebuilds only the per-point texture index of the existing main line from the traffic list
     * and point count, without redrawing it; null or empty traffic leaves the line unchanged.
     */
    public void updateTextureIndex(List<TrafficStatus> traffics, int pointCount) {
        if (traffics == null || traffics.size() == 0) {
            return;
        }

        List<Integer> array = LogisticsUtil.expandRangeValues(traffics, pointCount);
        if (mainPolyline != null) {
            mainPolyline.setCustemTextureIndex(array);
        }
    }

    /**
     * Synchronized with replaceSegments so sections are not swapped during an update. The order
     * matters: progress first, then the passed line on forced redraws, then the passed index,
     * which reads that fresh passed line, and finally the main-line redraw or the shown ranges.
     */
    public synchronized void updatePolylines(CopyOnWriteArrayList<LatLng> points, LatLng current,
                                             List<TrafficStatus> traffics, int segment, boolean hasTraffic,
                                             List<LatLng> preHistorys, boolean hasZoomIn, boolean forceRedraw, boolean smooth) {
        if (points == null || map == null) {
            return;
        }

        try {
            int pointCount = points.size();
            // segment equal to pointCount is still allowed; computeProgress then returns the last
            // index.
            if (segment > pointCount) {
                return;
            }

            // 当前位置的进度：所在分段索引加上分段内的比例
            float partPalce = 0;
            if (smooth && current != null) {
                partPalce = computeProgress(points, segment, current);
            }

            // History points go in front of the route points, so the passed line runs on without a
            // gap into the current route.
            if (forceRedraw && hasTraffic) {
                if (preHistorys != null && preHistorys.size() != 0) {
                    AppLogger.info(logEnabled, "", "添加历史轨迹");

                    List<LatLng> tmpList = new ArrayList<>();
                    tmpList.addAll(preHistorys);
                    tmpList.addAll(points);

                    drawPassedPolyline(tmpList);
                } else {
                    drawPassedPolyline(points);
                }
            }

            // 已走过路线的显示位置
            int passedIndex = -1;
            if (hasTraffic && passedPolyline != null) {
                // Maps route progress onto the passed line, which may hold extra history points in
                // front. Example: 10 history points plus 20 route points give allSize 30; with
                // partPalce 5.5, remainPlace is 14.5 and passedIndex is (int)(30 - 14.5 + 1) = 16.
                float remainPlace = pointCount - partPalce;

                List<LatLng> allPoints = passedPolyline.getPoints();
                if (!LogisticsUtil.isListEmpty(allPoints)) {
                    int allSize = allPoints.size();
                    if (allSize > 0) {
                        passedIndex = (int) (allSize - remainPlace + 1);
                    }
                }
            }

            if (!segmentsReady && !readOnly) {
                if (forceRedraw) {
                    // Without hasZoomIn the new main line starts at 0 and is shown in full. The
                    // return skips the shown-range step because the new line already has its range
                    // set.
                    redrawMainPolyline(points, traffics, hasZoomIn ? partPalce : 0, passedIndex);

                    lastTraffics = traffics;
                    return;
                } else if (routeTrafficChanged(traffics)) {
                    // 路况变化时只更新纹理索引
                    updateTextureIndex(traffics, pointCount);
                }
            }

            // Without hasZoomIn the lines keep their shown ranges and the passed line is not
            // trimmed.
            if (!hasZoomIn) {
                return;
            }

            // With smooth off, partPalce stays 0 and no range is changed.
            if (partPalce < pointCount && smooth) {
                if (passedPolyline != null && passedIndex > 0) {
                    passedPolyline.setShownRatio(passedIndex);
                }

                if (!readOnly) {
                    if (mainPolyline != null) {
                        mainPolyline.setShownRange(partPalce, pointCount - 1);
                    }

                    if (segments != null) {
                        updateShownRange(current, smooth);
                    }
                }
            }
        } catch (Throwable ex) {
            AppLogger.logException(logEnabled, "", "DriveRoutePolyline", "updatePolylines", "", ex);
        }
    }

    /**
     * Removes the current main line first, so empty points or a null style leave no main line on
     * the map. The new line uses the selected textures and one texture index per point from
     * traffics, and it hides the points before partPalce.
     */
    public void redrawMainPolyline(CopyOnWriteArrayList<LatLng> points, List<TrafficStatus> traffics,
                                   float partPalce, float passedIndex) {
        if (mainPolyline != null) {
            mainPolyline.remove();
        }
        if (points == null || points.size() == 0) {
            return;
        }

        PolylineOptions options = createSegmentOptions();
        if (options != null) {
            if (style == null) {
                return;
            }

            options.setCustomTextureList(style.getSelectedTextures());
            options.setPoints(points);//绘制所有点..
            int pointCount = points.size();
            List<Integer> array = LogisticsUtil.expandRangeValues(traffics, pointCount);
            options.setCustomTextureIndex(array);//设置路况纹理索引

            options.setShownRange(partPalce, pointCount - 1);
            if (map != null) {
                mainPolyline = map.addPolyline(options);
                // A passedIndex below 0 means no passed position was computed, so the passed line
                // is left as it is.
                if (passedPolyline != null && passedIndex >= 0) {
                    passedPolyline.setShownRatio(passedIndex);
                }
            }
        }
    }

    /**
     * Hides lines without removing them: the passed line only when forceHideAll is true, and the
     * main and section lines only when readOnly is false.
     */
    public void hidePolylines(boolean forceHideAll) {
        if (forceHideAll && passedPolyline != null) {
            passedPolyline.setVisible(false);
        }

        if (!readOnly) {
            if (mainPolyline != null) {
                mainPolyline.setVisible(false);
            }

            if (segments != null && segments.size() > 0) {
                for (RouteSegment seg : segments) {
                    Polyline polyline = seg.getPolyline();
                    if (polyline != null) {
                        polyline.setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Both null means no change, and exactly one null means a change. Otherwise, lists of
     * different size differ, and equal sizes are compared position by position; a null entry in
     * the new list never counts as a change.
     */
    public boolean routeTrafficChanged(List<TrafficStatus> traffics) {
        if (traffics == null && lastTraffics == null) {
            return false;
        } else if (traffics != null && lastTraffics != null) {
            int size = traffics.size();
            if (size != lastTraffics.size()) {
                return true;
            }

            for (int i = 0; i < size; i++) {
                TrafficStatus newStatus = traffics.get(i);
                TrafficStatus oldStatus = lastTraffics.get(i);
                if (newStatus != null && !newStatus.equals(oldStatus)) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    /**
     * A null or empty list returns false and keeps the current sections. Otherwise the old section
     * lines are removed, and each non-null section becomes a RouteSegment that draws its own line.
     * segmentsReady is then set, which stops updatePolylines from redrawing the main line.
     */
    public synchronized boolean replaceSegments(List<RouteSection> segmentDatas) {
        if (segmentDatas == null || segmentDatas.size() == 0) {
            return false;
        }

        if (this.segments.size() > 0) {
            for (RouteSegment seg : this.segments) {
                seg.removePolyline();
            }
            this.segments.clear();
        }

        for (RouteSection segment : segmentDatas) {
            if (segment != null) {
                RouteSegment nowSeg = new RouteSegment(segment, map, style);
                this.segments.add(nowSeg);
            }
        }

        segmentsReady = true;

        return true;
    }

    public void markSegmentsReady() {
        segmentsReady = true;
    }

    /**
     * Unlike hidePolylines, this takes lines off the map and empties the section list. The passed
     * line goes only when forceRemoveAll is true, and readOnly is not checked.
     */
    public void removePolylines(boolean forceRemoveAll) {
        lastTraffics = null;

        if (forceRemoveAll && passedPolyline != null) {
            passedPolyline.remove();
            passedPolyline = null;
        }

        if (mainPolyline != null) {
            mainPolyline.remove();
            mainPolyline = null;
        }

        if (segments != null && segments.size() > 0) {
            for (RouteSegment seg : segments) {
                Polyline polyline = seg.getPolyline();
                if (polyline != null) {
                    polyline.remove();
                }
            }
            this.segments.clear();
        }
        if (AppLogger.verbose) {
            AppLogger.debug("DriverRoutePolyline   remove", logEnabled);
        }
    }

    public void registerClickListener() {
        if (map != null) {
            map.addOnPolylineClickListener(this);
        }
    }

    /**
     * Reuses the shared passedOptions, so each call overwrites its points; the old passed line is
     * removed even when nothing new can be drawn.
     */
    public void drawPassedPolyline(List<LatLng> points) {
        if (passedPolyline != null) {
            passedPolyline.remove();
        }

        if (points != null && map != null) {
            if (passedOptions != null) {
                passedOptions.visible(true);
                passedOptions.setPoints(points);
                passedPolyline = map.addPolyline(passedOptions);
            }
        }
    }

    /**
     * Butt caps, the passed z-index, the line width and the passed texture all come from style;
     * the constructor calls this once.
     */
    public void createOptions() {
        if (style == null) {
            return;
        }

        passedOptions = new PolylineOptions().lineCapType(
                PolylineOptions.LineCapType.LineCapButt).zIndex(
                style.getPassedZIndex()).width(
                style.getLineWidth()).setCustomTexture(style.getPassedTexture());
    }

    /**
     * Compares the clicked line with each section line by id and selects the matching section,
     * which deselects the others; clicks on the main line or the passed line match no section.
     */
    @Override
    public final void onPolylineClick(Polyline polyline) {
        //线路点击会触发此方法.
        if (segments != null && segments.size() > 0) {
            for (RouteSegment seg : segments) {
                if (polyline.getId().equals(seg.getPolylineId())) {
                    selectSegment(seg.getSegmentId());
                }
            }
        }
    }

    /**
     * Options for the main line, with the selected z-index and textures; returns null when there
     * is no style.
     */
    public PolylineOptions createSegmentOptions() {
        if (style == null) {
            return null;
        }

        return new PolylineOptions().zIndex(
                style.getSelectedZIndex()).width(
                style.getLineWidth()).setCustomTextureList(style.getSelectedTextures());
    }
}
