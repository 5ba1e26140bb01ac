/*
 * Draws a live route on an AMap map and keeps the camera framed around it, using start and end
 * markers, a polyline wrapper, a moving driver marker and a stop-marker overlay. The constructor
 * runs init, which builds these helpers from the options and registers for map touches, then
 * setupInit, which starts a background handler thread. updateData stores each new RouteInfo,
 * refills locationList and moves the driver marker; on reset it posts a handshake message. From
 * there the handler chains two self-reposting loops: a route redraw every 120 ms and a camera
 * refresh every pauseInterval ms. A touch on the map suspends framing, and computeBounds asks
 * RouteOptionsFactory, keyed by routeType and the status fields, what to frame.
 */
package app.route.overlay;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;
import android.view.MotionEvent;

import app.route.RouteOverlayOptions2;
import app.log.AppLogger;
import app.navi.model.RoutePoint;
import app.route.model.RouteInfo;
import app.route.model.RouteSection;
import app.route.model.TrafficStatus;
import app.route.option.RouteOptions;
import app.route.option.RouteOptionsFactory;
import app.route.marker.RouteMarkerOverlay;
import route.drive.polyline.RoutePolylineWrapper;
import app.route.overlay.marker.RouteMarkers;
import app.stop.model.RouteStop;
import app.logistics.util.LogisticsUtil;
import app.tts.ErrorReporter;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BasePointOverlay;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 路线覆盖层类
 * 实现AMap触摸监听接口，负责地图上路线和标记的显示与管理
 */
public final class RouteOverlay implements AMap.OnMapTouchListener {

    /**
     * Route coordinates shared with the handler thread. computeBounds reads them from just past
     * the driver marker's index, and updateData replaces the contents in place rather than the
     * list.
     */
    public CopyOnWriteArrayList<LatLng> locationList;
    /**
     * Detour points copied from the latest data; created lazily and emptied by cleanupOverlays.
     */
    public List<LatLng> locationPoints;
    public LatLng lastPosition;
    public Handler routeHandler;
    public HandlerThread overlayThread;
    public RouteMarkerOverlay markerOverlay;
    public LatLng marker_first_point;
    /**
     * Taken from RouteInfo.getState in updateData. Values of 0 or below disable automatic framing
     * in processRefresh.
     */
    public int routeType;
    /**
     * status5 and status2 are passed as the st5 and st2 inputs of
     * RouteOptionsFactory.createForType; status5 is refreshed from the data's progress.
     */
    public int status5;
    public int status2;
    public RoutePolylineWrapper routeLine;
    public RouteMarkers driverMarker;
    public Marker startMarker;
    public Marker endMarker;
    /**
     * Gates creation of the start and end markers only, not later visibility changes.
     */
    public boolean markersVisible = true;
    public boolean dashedLine = false;
    public boolean alwaysUpdate = false;
    public boolean autoZoom = true;
    public boolean showSections = false;
    /**
     * When true, updateData goes on with no route point found and falls back to the data's last
     * position.
     */
    public boolean keepOnEmpty = false;
    /**
     * refreshRouteLine redraws only while this is true. updateData, clearRoute and removeLine
     * clear it, and setCopyRoute sets it.
     */
    public boolean routeDrawn = false;
    /**
     * Lets the first update that reaches the end of updateData without a reset start the refresh
     * loop exactly once.
     */
    public boolean firstDraw = true;
    public boolean showLine = true;
    /**
     * Gates the periodic camera refresh and the rescheduling on touch release; set through
     * setAutoZoomEnabled.
     */
    public boolean enableArrow = true;
    /**
     * True between finger down and up/cancel; while set, processRefresh skips framing but keeps
     * its loop alive.
     */
    public boolean touchActive = false;
    /**
     * Milliseconds between camera refresh ticks, and the delay after a touch ends; replaced by the
     * options' retry timeout in init.
     */
    public int pauseInterval = 10000; 
    /**
     * Padding handed to calculateZoomToSpanLevel so framed points keep clear of the screen edges;
     * init overrides these defaults only when the options' left padding is not -1.
     */
    public int marginLeft = 200; 
    public int marginRight = 200; 
    public int marginTop = 300; 
    public int marginBottom = 100; 
    public RouteInfo routeResult = null;
    public boolean pendingUpdate = false;
    public boolean pendingRedraw = false;
    public boolean pendingClear = false;
    public AMap map; 
    public RouteOverlayOptions2 overlayOptions;
    public LatLng startLocation;
    public LatLng endLocation;
    public boolean debugMode;

    /**
     * Message codes for the handler thread; sendDelayedMessage keeps at most one pending message
     * of each code.
     */
    private static final int HANDSHAKE_MSG = 0;
    private static final int REFRESH_MSG = 1;
    private static final int UPDATE_MSG = 2;

    public RouteOverlay(AMap map, RouteOverlayOptions2 options, LatLng start,
			LatLng end, boolean debugMode, boolean isDashedLine, boolean show) {
		super();
		this.map = map;
		this.overlayOptions = options;
		this.startLocation = start;
		this.endLocation = end;
		this.debugMode = debugMode;
		this.dashedLine = isDashedLine;
		this.markersVisible = show;

		// Fields are assigned first because init reads map, overlayOptions, both locations and
		// dashedLine. setupInit runs last, so any message sent during init is silently dropped,
		// because routeHandler is still null.
		this.init(debugMode);
	    this.setupInit();	
	}

    /**
     * 设置标记的可见性
     *
     * @param visible 是否可见
     */
    public final void setMarkersVisible(boolean visible) {
        // Only the driver marker and its overlay change; the start and end markers keep their
        // visibility.
        BasePointOverlay compOverlay = getPolylineOverlay();
        if (compOverlay != null) {
            compOverlay.setVisible(visible);
        }
        
        RouteMarkers marker = driverMarker;
        if (null != marker) {
            marker.setVisible(visible);
        }
    }

    /**
     * 获取司机标记
     *
     * @return 司机标记
     */
    public final RouteMarkers getDriverMarker() {
        return driverMarker;
    }

    /**
     * 获取位置列表
     *
     * @return 位置列表
     */
    public final CopyOnWriteArrayList<LatLng> getLocationList() {
        return locationList;
    }

    /**
     * 获取位置点列表
     *
     * @return 位置点列表
     */
    public final List<LatLng> getLocationPoints() {
        return locationPoints;
    }	

    public final boolean isAlwaysUpdate() {
        return alwaysUpdate;
    }

    public final boolean isAutoZoom() {
        return autoZoom;
    }

    @TargetApi(5)
    public final void adjustZoomLevel() {
        if (null == map) {
            return;
        }
        
        try {
            // Null when createForType has no builder for the current routeType, and the method
            // then leaves the camera alone.
            LatLngBounds bounds = computeBounds();
            
            AMap mapObj = map;
            
            if (AppLogger.debug) {
                AppLogger.debug("RouteOveraly  animate left:" + marginLeft + " right:" + marginRight + " top:" + marginTop + " bottom:" + marginBottom + " Bounds:"
                                + bounds, debugMode);
            }
            
            if (null == bounds) {
            	return;
            }
            
            // 计算并设置合适的缩放级别
            Pair info = mapObj.calculateZoomToSpanLevel(marginLeft, marginRight, marginTop, marginBottom, bounds.southwest, bounds.northeast);
            if (null != info) {
                float targetZoom = 17.0f;
                
                if (overlayOptions != null) {
                    targetZoom = overlayOptions.getZoomLevel();
                }
                
                // The options' zoom level, or 17 without options, caps the fitted zoom. For
                // example, a fit of 18.5 becomes 17, while 12 stays 12; bearing and tilt are also
                // reset to 0.
                float newZoom = Math.min(((Float) info.first).floatValue(), targetZoom);
                
                mapObj.animateCamera(CameraUpdateFactory.newCameraPosition(
                        CameraPosition.builder().target((LatLng) info.second).zoom(newZoom).bearing(0.0F).tilt(0.0F).build()));
            }
            
        } catch (Throwable e) {
            // Any failure, including one while building bounds, is reported and swallowed, so a
            // refresh tick never throws from here.
            ErrorReporter.report(e, RouteOverlay.class.getSimpleName(), "zoomToSpan");
        }
    }
    
    /**
     * 显示覆盖层
     */
    public final void show() {
        setMarkersVisible(true);
        // Restores automatic framing from the options' arrow flag before framing once right away.
        setAutoZoomEnabled(overlayOptions.isArrowEnabled());
        adjustZoomLevel();
    }
    
    /**
     * 隐藏覆盖层
     */
    public final void hide() {
        setMarkersVisible(false);
        setAutoZoomEnabled(false);
    }
    
    /**
     * 初始化处理器
     */
    public final void setupInit() {
    	
        // Every handler message runs on this thread, not the caller's, so map work from the loops
        // happens here.
        overlayThread = new HandlerThread("RouteOverlay");
        overlayThread.start();
        routeHandler = new Handler(overlayThread.getLooper()) { 
            @Override
            public final void handleMessage(final Message message) {
                try {
                    // A thrown error is printed and swallowed. If it comes before a loop reposts
                    // itself, that loop ends until something schedules it again.
                    switch (message.what) {
                        case HANDSHAKE_MSG:
                            processHandshake();
                            break;
                        case REFRESH_MSG:
                            processRefresh(message.arg1);
                            break;
                        case UPDATE_MSG:
                            refreshRouteLine(false);
                            break;
                        default:
                    } 
                } catch (Throwable e) {
                    e.printStackTrace();
                } 
            }
        };
    }
    
    /**
     * 绘制路线分段并开始刷新
     */
    public final void processHandshake() {
        RouteInfo result = routeResult;
        if (result == null) {
            return;
        }
        
        List<RouteSection> sections = result.getSections();
        // With sections, the segments are handed to the wrapper first, and the route is redrawn
        // only once a last position exists; without sections it is always redrawn. Either redraw
        // also starts the 120 ms update loop.
        if (showSections && sections != null && sections.size() > 0) {
            routeLine.updateSegments(sections);
            if (routeResult.getLastPosition() != null) {
                refreshRouteLine(true);
            }
        } else {
            refreshRouteLine(true);
        }
        
        if (showLine) {
            // arg1 1 makes the first tick frame the camera even when enableArrow is false.
            sendDelayedMessage(REFRESH_MSG, 0L, 1);
        }
    }

    /**
     * 添加起点标记
     */
    public final void addStartMarker() {
	    // setStartLocation depends on this leaving startMarker null when markers are hidden or no
	    // start is known.
	    if (!markersVisible || startLocation == null) {
	        return; 
	    } 
	         
	    BitmapDescriptor iconDesc = null;
	    if (overlayOptions != null) {
	        iconDesc = overlayOptions.getStartIcon();
	    }
	     
	    // Falls back to the bundled asset when the options are absent or give an unusable icon.
	    if (!LogisticsUtil.isBitmapValid(iconDesc)) {
	        iconDesc = BitmapDescriptorFactory.fromAsset("amap_logistics_icon_start.png");
	    } 
	         
	    MarkerOptions startMarkerOpt = (new MarkerOptions())
	            .position(startLocation)
	            .title("start")
	            .snippet("start point")
	            .icon(iconDesc);
	         
	    startMarker = map.addMarker(startMarkerOpt);
    }
    
    /**
     * 添加终点标记
     */
    public final void addEndMarker() {
	    if (!markersVisible || endLocation == null) {
	        return; 
	    }
	         
	    BitmapDescriptor iconDesc = null;
	    if (overlayOptions != null) {
	        iconDesc = overlayOptions.getEndIcon();
	    }
	     
	    if (!LogisticsUtil.isBitmapValid(iconDesc)) {
	        iconDesc = BitmapDescriptorFactory.fromAsset("amap_logistics_icon_end.png");
	    }
	         
	    MarkerOptions endMarkerOpt = (new MarkerOptions())
	            .position(endLocation)
	            .title("end")
	            .snippet("end point")
	            .icon(iconDesc);
	         
	    endMarker = map.addMarker(endMarkerOpt);
    }
    
    /**
     * 获取起点标记
     *
     * @return 起点标记
     */
    public final Marker getStartMarker() {
        return startMarker;
    }

    /**
     * 获取终点标记
     *
     * @return 终点标记
     */
    public final Marker getEndMarker() {
        return endMarker;
    }

    /**
     * 清理所有覆盖层
     */
    public final void cleanupOverlays() {
        // Empties the driver marker, the detour points and, through removeLine(true), the driver's
        // point list.
        RouteMarkers marker = driverMarker;
        if (marker != null) {
            marker.clear();
        }
	    	
	    List<LatLng> locationPts = locationPoints;
        if (locationPts != null) {
        	locationPts.clear();
        }
	    	
        clearPolylines();
    }

    /**
     * 处理刷新定时器
     *
     * @param flag 刷新标志
     */
    public final void processRefresh(final int flag) {
        // Framing is skipped while touching, for routeType 0 or below, and when enableArrow is
        // off, unless flag is positive. Example: with routeType 2, enableArrow false and flag 1
        // from the handshake, it frames once, and later ticks with flag 0 do not.
        if (!touchActive && routeType > 0 && (enableArrow || flag > 0)) {
            RoutePolylineWrapper routeline = routeLine;
            // Once the wrapper's segments are replaced, it frames the route itself; otherwise
            // bounds are used only when a driver marker exists.
            if (routeline != null && routeline.isSegmentsReplaced()) {
                routeLine.zoomToRoute();
            } else if (driverMarker != null) {
                adjustZoomLevel();
            }
        }

        // Always reposts with flag 0, so once started the loop runs every pauseInterval ms for the
        // life of the thread.
        sendDelayedMessage(REFRESH_MSG, pauseInterval, 0);
    }
    
    /**
     * 清理背景线
     */
    public final void clearRouteLine() {
        RoutePolylineWrapper routeline = routeLine;
        if (routeline != null) {
        	routeline.clearBackground();
        }
    }

    /**
     * 清理时间标签
     */
    public final void clearTimeLabels() {
        RouteMarkerOverlay marker = markerOverlay;
        if (marker != null) {
            marker.clear();
        }
    }

    /**
     * 计算边界
     *
     * @return 边界
     */
    public final LatLngBounds computeBounds() {
    	
        // A new options object is built on each call, so changes to routeType or the status fields
        // apply on the next frame.
        RouteOptions composite = RouteOptionsFactory.createForType(debugMode, routeType, status2, status5);
        
        if (composite != null) {
        	
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            if (composite.includeStart) {
                Marker marker = startMarker;
                boundsBuilder.include(marker == null ? null : marker.getPosition());
            }
            if (composite.includeEnd) {
                Marker marker = endMarker;
                boundsBuilder.include(marker == null ? null : marker.getPosition());
            }
            if (composite.includeMarkers) {
                RouteMarkers marker = driverMarker;
                if (marker != null) {
                    boundsBuilder.include(marker.getPosition());
                }
            }
            if (composite.includeRoute) {
                CopyOnWriteArrayList<LatLng> coordinates = locationList;
                if (null != coordinates && coordinates.size() > 0) {
                	
                    // Only the part ahead of the driver is framed. For example, with the driver at
                    // index 4 of 10 points, indices 5 to 9 are included; without a driver marker,
                    // all points are.
                    int startIndex = 0;
                    RouteMarkers driverMarker = this.driverMarker;
                    if (driverMarker != null) {
                        startIndex = driverMarker.getIndex() + 1;
                    }
                    
                    for (int i = startIndex; i < locationList.size(); i++) {
                        boundsBuilder.include(locationList.get(i));
                    }
                }
            }
            
            if (composite.includeAnchor && marker_first_point != null) {
                boundsBuilder.include(marker_first_point);
            }
            
            return boundsBuilder.build();
        } 
        
        return null;
    }

    /**
     * 清理路线
     */
    public final void clearRoute() {
        try {
	    	routeDrawn = false;
	    	
	        // Order: destroy the polyline, remove the driver marker, then clear the background
	        // line; a failure midway is reported and skips the remaining steps.
	        RoutePolylineWrapper routeline = routeLine;
	        if (null != routeline) {
	            routeline.destroyRoute();
	        } 
	        
	        RouteMarkers marker = driverMarker;
	        if (null != marker) {
	            marker.remove();
	        } 
	        
	        routeline = routeLine;
	        if (null != routeline) {
	        	routeline.clearBackground();
	        }
	        
        } catch (Throwable e) {
            e.printStackTrace();  
            ErrorReporter.report(e, RouteOverlay.class.getSimpleName(), "removeFromMap");
        }
    }

    /**
     * 设置路线类型
     *
     * @param routeType 路线类型
     */
    public final void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    /**
     * 设置边距
     *
     * @param left   左边距
     * @param right  右边距
     * @param top    上边距
     * @param bottom 下边距
     */
    public final void setMargin(int left, int right, int top, int bottom) {
        if (AppLogger.debug) {
            AppLogger.debug("RouteOveraly  setMargin left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom, debugMode);
        }
        
        marginLeft = left;
        marginRight = right;
        marginTop = top;
        marginBottom = bottom;
    }

    /**
     * 发送延迟消息
     *
     * @param msgType 消息类型
     * @param delay   延迟时间
     * @param arg1    参数1
     */
    public final void sendDelayedMessage(final int msgType, final long delay, final int arg1) {
        if (routeHandler == null) {
        	return;
        }
        
        // Dropping pending messages of the same code means rescheduling replaces a queued tick
        // instead of stacking a second one.
        routeHandler.removeMessages(msgType);
        
        Message message = routeHandler.obtainMessage();
        message.what = msgType;
        message.arg1 = arg1;
        
        routeHandler.sendMessageDelayed(message, delay);
    }

    /**
     * 设置起点位置
     *
     * @param position 起点位置
     */
    public final void setStartLocation(LatLng position) {
    	
        try {
		    startLocation = position;
		    
		    // The marker is created only once; later calls just move it.
		    if (startMarker == null) {
		        addStartMarker();
		    } 
		    
		    if (position != null && AppLogger.debug) {
		        AppLogger.debug("RouteOverlay setStartPoint " + position.toString(), debugMode);
		    } 
		    
		    // If addStartMarker created nothing, this call throws and the catch swallows it, so
		    // the new location is stored but nothing is shown.
		    startMarker.setPosition(startLocation);
        
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
    }

    /**
     * 设置路线数据并立即更新覆盖层
     *
     * @param data     路线数据
     * @param refresh 是否刷新路线
     */
    public final synchronized void setRouteData(RouteInfo data, boolean refresh) {      
        // Shares the object lock with updateData and updateRouteData, so updates from different
        // threads run one at a time.
        updateRouteData(data, refresh);
    }
    
    /**
     * 更新数据
     * @param data      路线数据
     * @param reset     是否重置
     * @param refresh   是否刷新路线
     * @param duration  动画时长
     * @param immediate 是否直接移动标记
     */
    public final synchronized void updateData(RouteInfo data, boolean reset, boolean refresh, int duration, boolean immediate) {
        try {
            // Nothing changes without a last position, or when init had no options and so built no
            // route line or driver marker.
            if (data == null || data.getLastPosition() == null || this.routeLine == null || this.driverMarker == null) {
            	return;
            }
            
            this.routeResult = data;
            routeDrawn = false;
            
            List<TrafficStatus> trafficList = data.getTrafficList();
            if (trafficList != null && trafficList.size() > 0) {
                RoutePolylineWrapper routeline = routeLine;
                if (routeline != null) {
                    routeline.setTrafficStates(trafficList);
                } 
            }
            
            List<LatLng> points = data.getPoints();
            int newRouteType = data.getState();
            routeType = newRouteType;
            status5 = data.getProgress();
            
            if (this.driverMarker != null) {
                // Clamps the animation to 3000..10000 ms; for example, 500 becomes 3000, 15000
                // becomes 10000 and 6000 stays.
                int animDuration = Math.max(3000, Math.min(duration, 10000));                
                this.driverMarker.setAnimationDuration(animDuration);
            } 

            // For any state other than 1 or 3 with points, overlays and labels are cleared, the
            // driver marker gets the whole point list and jumps to the last position. The method
            // returns before any redraw or refresh is scheduled.
            if (null != points && data.getLastPosition() != null && newRouteType != 1 && newRouteType != 3) {
                cleanupOverlays();
                clearTimeLabels();
                this.driverMarker.setPoints(points);
                this.driverMarker.moveMarker(data.getLastPosition(), true);                
                return;
            }
            
            // A reset with at least two points removes the driver marker and clears its points
            // before the rest rebuilds them.
            if (null != points && points.size() > 1 && reset) {
                RouteMarkers marker = this.driverMarker;
                if (marker != null) {
                	marker.remove();
                }
                
                cleanupOverlays();
            } 
            
            List<LatLng> detourPoints = data.getDetourPoints();
            if (null != detourPoints) {
            	
                if (null == locationPoints) {
                    locationPoints = new ArrayList<>();
                }
                
                locationPoints.clear();
                locationPoints.addAll(detourPoints);
            } 

            RoutePolylineWrapper routeline = routeLine;
            if (routeline != null) {
            	routeline.pause();
            }
            
            RoutePoint routePoints;
            
            int status = routeResult.getStatus();
            // The status is used as an index into locationList, which still holds the previous
            // points here because the list is replaced only further down. Example: status 3 on 10
            // points gives a heading from point 3 to point 4; the size check skips the heading at
            // the last point.
            if (routeResult.isVisible() && status != -1) {
                routePoints = new RoutePoint(routeResult.getStatus(), routeResult.getLastPosition(), true);
                
                if (!LogisticsUtil.isListEmpty(locationList) && status + 1 < locationList.size()) {
                    routePoints.setBearing(LogisticsUtil.getHeadingBetween(locationList.get(status), locationList.get(status + 1)));
                }
                
            } else if (null != points && points.size() > 1) {
                // Searches the new points for the route point; the bearing is then set from the
                // data's speed value.
                routePoints = LogisticsUtil.findRoutePoint(points, data, reset, refresh);
                if (routePoints != null) {
                    routePoints.setBearing(routeResult.getSpeed());
                }
            } else {
                // Without usable new points, the old list is searched and the marker always jumps
                // instead of animating.
                routePoints = LogisticsUtil.findRoutePoint(locationList, data, reset, refresh);                
                immediate = true;
            }    

            // Returns before locationList is touched, so a missing route point keeps the old route
            // for framing.
            if (routePoints == null && !keepOnEmpty) {
                return;
            } 
            
            // 车辆标记尚未显示且没有轨迹点时，只移动标记
            if (this.driverMarker.getOverlay() == null && (points == null || points.size() == 0)) {
                if (routePoints != null) {
                	// When no point was found, lastPosition keeps its previous value and the
                	// marker moves there.
                	lastPosition = routePoints.getLocation();
                }
                this.driverMarker.moveMarker(lastPosition, immediate);
                return;
            }           

            if (points != null) {
                // Refilled in place so the handler thread keeps working on the same list object.
                locationList.clear();
                locationList.addAll(points);
            } 
            
            if (routePoints != null) {
                // An arrived point with a driver marker wanting a refresh, or a reset, rebuilds
                // the marker along the whole list. Otherwise the marker is just moved, and a
                // refresh request first hides the line and forces a jump.
                if (routePoints.isArrived() && (this.driverMarker.isRefresh() || reset)) {
                    this.driverMarker.refreshMarker(locationList, routePoints, reset, newRouteType, immediate);
                } else {
                    if (refresh) {
                        removeLine(false);
                        immediate = true;
                    } 
                    // 移动标记位置
                    this.driverMarker.moveMarker(routePoints.getLocation(), immediate);
                }
            } else if (keepOnEmpty) {
                this.driverMarker.moveMarker(data.getLastPosition(), true);
            }
            
            if (reset) {
                Handler handler = routeHandler;
                if (handler != null) {
                    // A reset drops the queued redraw and runs the handshake at once. It returns
                    // before the firstDraw check, because the handshake starts the refresh loop
                    // itself when showLine is set.
                    handler.removeMessages(UPDATE_MSG);
                    sendDelayedMessage(HANDSHAKE_MSG, 0L, 0);
                    return;
                }
            }
            
            if (firstDraw) {
                sendDelayedMessage(REFRESH_MSG, 0L, 0);
                firstDraw = false;
            }
        
        } catch (Throwable e) {
            e.printStackTrace();
            
            ErrorReporter.report(e, getClass().getSimpleName(), "updateData");
        }               
    }
    
    /**
     * 更新路线数据
     *
     * @param data     路线数据
     * @param refresh 是否刷新路线
     */
    public final synchronized void updateRouteData(RouteInfo data, boolean refresh) {
        RouteOverlayOptions2 options = overlayOptions;
        // The animation duration uses the read timeout in debug mode, the connect timeout
        // otherwise, and 10000 without options. Every call is treated as a reset that moves the
        // marker immediately.
        int duration = options != null ? (debugMode ? options.getReadTimeout() : options.getConnectTimeout()) : 10000;
        
        updateData(data, true, refresh, duration, true);
    }
    
    /**
     * 设置路况
     *
     * @param trafficStates 交通状态列表
     */
    public final void setCrossing(List<TrafficStatus> trafficStates) {
        if (null != trafficStates && trafficStates.size() > 0) {
            RoutePolylineWrapper routeline = routeLine;
            if (routeline != null) {
                routeline.setTrafficStates(trafficStates);
            } 
        } 
    }

    /**
     * 设置边界线
     *
     * @param stops    站点列表
     * @param showLine 是否显示线
     */
    public final void setBorderLine(List<RouteStop> stops, boolean showLine) {
        RouteMarkerOverlay marker = markerOverlay;
        if (marker != null) {
        	// Replaces rather than appends: old stop markers are cleared before the new list is
        	// added.
        	marker.clear();
            markerOverlay.addMarkers(stops, showLine);
        }
    }
    
    /**
     * 设置路线已绘制标志
     *
     * @param flag 路线已绘制标志
     */
    public final void setCopyRoute(boolean flag) {
        routeDrawn = flag;
    }
    
    /**
     * 获取司机标记覆盖层
     *
     * @return 司机标记覆盖层
     */
    public final BasePointOverlay getPolylineOverlay() {
        RouteMarkers marker = driverMarker;
	    if (marker != null) {
	        return marker.getOverlay();
	    }
	         
	    return null;
    }
	
	/**
	 * 设置标记大小
	 *
	 * @param size 标记大小
	 */
	public final void setMarkerSize(int size) {
	    // Requires driverMarker to exist; init calls it only after creating the marker, passing
	    // the options' z-index as the size.
	    driverMarker.setMarkerSize(size);
	}
	
	/**
	 * 设置终点位置
	 *
	 * @param position 终点位置
	 */
	public final void setEndLocation(LatLng position) {
	    try {
	        endLocation = position;
	             
	        if (endMarker == null) {
	            addEndMarker();
	        } 
	             
	        if (position != null && AppLogger.debug) {
	    		AppLogger.debug("RouteOverlay setEndPoint " + position.toString(), debugMode);
	        } 
	             
	        endMarker.setPosition(endLocation);
	     
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	}

	/**
	 * 触摸事件处理
	 *
	 * @param event 触摸事件
	 */
	@Override
	public final void onTouch(MotionEvent event) {
	    switch (event.getAction()) {
	        // 按下
            case MotionEvent.ACTION_DOWN: 
                // While held, processRefresh keeps ticking but leaves the camera alone.
                touchActive = true;
                break;                
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:                 
                if (enableArrow) {
                    // The next framing is pushed a full pauseInterval past the release, replacing
                    // any pending tick. With enableArrow off, the pending tick is left as it is.
                    sendDelayedMessage(REFRESH_MSG, pauseInterval, 0);
                } 
                touchActive = false;
                break;
            default:
	    } 
	}

	/**
	 * 设置是否自动缩放
	 *
	 * @param enabled 是否启用
	 */
	public final void setAutoZoomEnabled(boolean enabled) {
	    this.enableArrow = enabled;
	}
	
    /**
     * 初始化
     */
	public final void init(final boolean isLogistics) {
		
        // Created first so computeBounds, refreshRouteLine and updateData never see a null list,
        // even without options.
        locationList = new CopyOnWriteArrayList<>();
	    
	    AMap aMap = map;
	    if (aMap != null) {
	    	aMap.addOnMapTouchListener(this);
	    }

	    RouteOverlayOptions2 pluginOptions = overlayOptions;
	    // Without options, only the list and touch listener are set up; the route line, markers
	    // and overlay stay null, and updateData returns early.
	    if (pluginOptions != null) {
	    	
			this.enableArrow = overlayOptions.isArrowEnabled();
			this.pauseInterval = overlayOptions.getRetryTimeout();
			       
			// 车辆轨迹
			this.routeLine = new RoutePolylineWrapper(map, overlayOptions, this, isLogistics, dashedLine);

		    this.markerOverlay = new RouteMarkerOverlay(map, overlayOptions);
		    	                     
		    alwaysUpdate = overlayOptions.isDottedLine() || overlayOptions.isOverview();
		    this.driverMarker = new RouteMarkers(this.map, this, overlayOptions);
		    
			// Only a positive z-index is applied, and it is used as the driver marker size.
			if (overlayOptions.getZIndex() > 0) {
		    	setMarkerSize(overlayOptions.getZIndex());
			}
	        
		    // 动画更新时间		    
			int duration;
		    // Same choice as updateRouteData: the read timeout when isLogistics, the connect
		    // timeout otherwise.
		    if (isLogistics) {
		        duration = overlayOptions.getReadTimeout();
	        } else {
	        	duration = overlayOptions.getConnectTimeout();
	        }	
		    driverMarker.setAnimationDuration(duration);

	        if (overlayOptions.getPaddingLeft() != -1) {
			    setMargin(overlayOptions.getPaddingLeft(), 
			    			overlayOptions.getPaddingRight(), overlayOptions.getPaddingTop(), overlayOptions.getPaddingBottom());
	        }        
			        
			this.showLine = overlayOptions.isShowLine();
		    
		    // The start and end markers come last, using the locations the constructor stored
		    // before calling init.
		    addStartMarker();	        
		    addEndMarker();	    
		}	          
	}
	
	/**
	 * 移除路线折线和司机轨迹点
	 *
	 * @param visible 传给路线的标志
	 */
	public final void removeLine(boolean visible) {
	    try {
	        routeDrawn = false;
	        RoutePolylineWrapper routeline = routeLine;
	             
	        // The driver's points are emptied only when a route line exists; init creates both
	        // together, so driverMarker is expected here.
	        if (routeline != null) {
	            routeline.setRouteVisible(visible);
	            driverMarker.setPoints(new ArrayList<LatLng>());
	        } 
	     
	    } catch (Throwable e) {
	        ErrorReporter.report(e, RouteOverlay.class.getSimpleName(), "removeRoutePolyline");
	    }    
	         
	}
	
	/**
	 * 清理折线
	 */
	public final void clearPolylines() {
		removeLine(true);
	}

	/**
	 * 重绘路线并安排下一次更新
	 *
	 * @param force 是否强制重绘
	 */
	public final void refreshRouteLine(boolean force) {
	    // The polyline is redrawn only after the route is flagged as drawn and points exist, but
	    // the next tick is always scheduled.
	    if (routeDrawn && routeLine != null && locationList.size() > 0) {
	        routeLine.updateRoute(force);
	    }
	    // This self-repost keeps the 120 ms redraw loop going; each tick arrives as an unforced
	    // redraw.
	    sendDelayedMessage(UPDATE_MSG, 120L, 0);
	}

	/**
	 * 移除全部覆盖层
	 */
	public final void removeAll() {
	    try {
	        // Clears the polylines, background line, stop labels and driver overlay, but neither
	        // the start and end markers nor the handler thread.
	        clearPolylines();
	        clearRouteLine();
	        clearTimeLabels();
	        RouteMarkers marker = driverMarker;
	        if (marker != null) {
	            marker.getOverlay().remove();
	        }
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	}

}
