/*
 * Holds the ordered list of route stops and keeps per-stop progress in step with the navigation
 * path. applyWayPoints first stamps each non-hidden stop with its path point index as its weight.
 * updateSegmentProgress then walks the remaining path steps and compares step end indices with
 * those weights to store each stop's accumulated time, distance and step index. Most methods
 * synchronize on this instance. The filtered views return new lists that hold the stored RouteStop
 * objects themselves, so changes made through them reach the stored stops.
 */
package app.navi.route.segments;

import app.logistics.util.LogisticsUtil;
import app.stop.model.RouteStop;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public final class RouteSegmentList {

    public List<RouteStop> segments = new ArrayList<RouteStop>();

    public final synchronized List<RouteStop> getSegments() {
        // This returns the live list, so callers use it outside this instance's lock.
        return segments;
    }

    //根据导航路径的分段（step）累计到达各途经点时的耗时和距离
     public final synchronized void updateSegmentProgress(AMapNavi naviInstances, int naviIndex, int timesum, int distancesum){
        // naviIndex must be a valid step index of a non-null current path, or the lookups below
        // throw.
        AMapNaviPath path = naviInstances.getNaviPath();
        List<AMapNaviStep> waylist = path.getSteps();

        int preloopEndIndex = waylist.get(naviIndex).getEndIndex();//当前分段结束点的下标
        int cursorValue = naviIndex+1;//当前分段的下一个分段下标

        int getPlaceStartIndex = 0;
        // Take naviIndex 2, where step 2 ends at point 40, with timesum 10, distancesum 100 and
        // one stop of weight 90. Step 3 ends at 60 (30 s, 200 m): the sums become 40 and 300 and
        // the scan breaks. Step 4 ends at 90 (50 s, 400 m) and matches, so the stop gets count 90,
        // distance 700 and marker type 4.
        for(int loopIndex = naviIndex+1; loopIndex <= waylist.size()-1; loopIndex++){

            //当前循环的分段
            AMapNaviStep drawPoint = waylist.get(loopIndex);

            // The scan resumes at getPlaceStartIndex, which relies on stops being ordered by
            // ascending weight. A stop whose weight lies inside a step but not at its end matches
            // no branch, and the scan moves on.
            for(int getPlaceIndex = getPlaceStartIndex;getPlaceIndex < segments.size(); getPlaceIndex++){
                RouteStop place = segments.get(getPlaceIndex);
                int placeEndWeight =  place.getWeight();
                if(preloopEndIndex == placeEndWeight){
                    //途经点正好位于当前分段的结束点
                    int backindex = cursorValue-1;
                    place.setDistance((distancesum));//到达时的距离
                    place.setCount(timesum);//到达时的耗时
                    place.setMarkerType(backindex);//记录途经点所在的分段下标
                }else if(preloopEndIndex > placeEndWeight){
                    //已经过的途经点
                    place.setDistance(0);//到达时的距离
                    place.setCount(0);//到达时的耗时
                }else if(drawPoint.getEndIndex() < placeEndWeight){
                    //该分段还没到达途经点，累加该分段的耗时和距离
                    timesum+=drawPoint.getTime();
                    distancesum+=drawPoint.getLength();
                    // Breaking here moves on to the next step with this same stop still pending.
                    getPlaceStartIndex = getPlaceIndex;
                    break;
                }else if(drawPoint.getEndIndex() == placeEndWeight){
                    //该分段的结束点正好是途经点

                    //累加该分段的耗时和距离
                    timesum+=drawPoint.getTime();
                    distancesum+=drawPoint.getLength();
                    place.setCount(timesum);//到达时的耗时
                    place.setDistance(distancesum);//到达时的距离
                    place.setMarkerType(loopIndex);//记录途经点所在的分段下标
                    // The stop is resolved, so the next step starts scanning at the following
                    // stop.
                    getPlaceStartIndex = getPlaceIndex + 1;
                    break;
                }
            }
        }
    }
    //按途经点在路径中的下标设置各可用途经点的 weight，缺少坐标时用路径的途经点补全
    public final synchronized void applyWayPoints(AMapNaviPath naviPath,int[] viaLineIndex){
        List<NaviLatLng> wayNaviPoint = naviPath.getWayPoint();
        List<RouteStop> actualPlaces = this.getActiveSegments();

        if(actualPlaces.size() == 0 || viaLineIndex == null || viaLineIndex.length ==0){
            return ;
        }
        for(int i=0;i<actualPlaces.size();i++){
            try{
                // viaLineIndex is matched to active stops by position. If the array is shorter
                // than the list, this line throws; the exception is caught per stop, and that
                // stop's weight and location stay unchanged.
                int wayWeight = viaLineIndex[i];
                if(wayNaviPoint != null && i < wayNaviPoint.size()) {
                    // A stop without a location takes the path's waypoint at the same position, if
                    // there is one.
                    if (actualPlaces.get(i).getLocation() == null) {
                        NaviLatLng naviPoint = wayNaviPoint.get(i);
                        if(naviPoint!= null){
                            actualPlaces.get(i).setLocation(new LatLng(naviPoint.getLatitude(), naviPoint.getLongitude()));
                        }
                    }
                }
                actualPlaces.get(i).setWeight(wayWeight);
            }catch(Throwable e){
                e.printStackTrace();
            }
        }
    }

    public final synchronized void updateFromPois(List<Poi> poiList) {
        LogisticsUtil.fillRouteStops(poiList, segments);
    }

    public final synchronized boolean containsSegment(RouteStop mapRoutePointWrap) {
        // Stops match by location equality only. A null argument, a null location, or stored stops
        // without a location never match.
        if (mapRoutePointWrap == null || mapRoutePointWrap.getLocation() == null) {
            return false;
        }
        boolean isExist = false;
        if (segments != null && segments.size() > 0) {
            for (RouteStop wrap : segments) {
                if (wrap.getLocation() == null) {
                    continue;
                }
                if (wrap.getLocation().equals(mapRoutePointWrap.getLocation())) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    // 检查是否正在更新段列表
    public final boolean isUpdating() {
        return updating;
    }

    // 获取段数量，返回 segments 列表的大小，默认为 0
    public final synchronized int getSegmentCount() {
        return segments != null ? segments.size() : 0;
    }

    // 返回可用段
    public final synchronized List<RouteStop> getActiveSegments() {
        // 逻辑：返回段列表中未隐藏的 RouteStop 对象
        List<RouteStop> places = new ArrayList<RouteStop>();
        // Hidden stops are skipped, and a null or empty list yields an empty result rather than
        // null.
        if (segments != null && segments.size() > 0) {
            for (RouteStop place : segments) {
                if (place.isHidden()) {
                    continue;
                }
                places.add(place);
            }
        }
        return places;
    }

    // 获取第一个可用段，返回段列表中第一个未隐藏的 RouteStop 对象，默认为 null
    public final synchronized RouteStop getFirstActiveSegment() {
        // 逻辑：遍历段列表，返回第一个未隐藏的 RouteStop 对象
        RouteStop place = null;
        if (segments != null && segments.size() > 0) {
            for (RouteStop temp : segments) {
                if (temp.isHidden()) {
                    continue;
                }
                place = temp;
                break;
            }
        }
        return place;
    }

    // 段更新监听器
    public interface SegmentListener {

    }

    // 监听器引用
    public final SegmentListener listener = null;

    // 布尔标志，表示正在更新段列表
    public boolean updating = false;
}
