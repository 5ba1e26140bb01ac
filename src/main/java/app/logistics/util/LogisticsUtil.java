/*
 * Provides static helpers for the logistics map and navigation code. They turn traffic segments,
 * route links, coordinates and stop groups into delimited strings or backslash-escaped JSON, and
 * convert between track point, LatLng, Poi and RouteStop lists. They also fit the map camera to a
 * set of points and compute headings through the map projection. Other helpers pack a payload with
 * AES plus a byte-wise XOR, decode Base64 Parcelables, parse route JSON and wrap track-history
 * queries so that a failure comes back as a response object. loadCachedLogConfig chains
 * PreferenceUtil.getStringPreference into decodeParcelable, and the only lazily filled shared
 * state is sdkConfig.
 */
package app.logistics.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import app.navi.NaviException;
import logistics.route.RouteBinData;
import app.logistics.track.HistoryQueryResponse;
import app.logistics.track.TrackQueryRequest;
import app.logistics.track.TrackRequestParams;
import app.log.AppLogger;
import app.log.LogConfig;
import app.navi.model.RoutePoint;
import app.route.model.RouteInfo;
import app.route.model.TrafficStatus;
import app.stop.model.RouteLink;
import app.stop.model.RouteStop;
import app.stop.model.StopGroup;
import logistics.track2.TrackPoint;
import app.tts.ErrorReporter;
import app.tts.SdkConfig;
import app.common.base.core.util.TextEncoder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;

import java.io.File;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class LogisticsUtil {
    
    /**
     * Passed to the SdkConfig builder in getSdkConfig as its package-name list.
     */
    public static final String[] packageNames = {
        "com.amap.logistics", "com.alibaba.idst.nls",
        "com.nlspeech.nlscodec", "com.amap.api.col.3nslt"
    };
    
    /**
     * Filled by the first successful getSdkConfig call; if building throws it stays null, so the
     * next call tries again.
     */
    public static SdkConfig sdkConfig = null;
    
    /**
     * Compact pattern with no separators, fourteen digits from year down to second; formatTime
     * declares its own local formatter and does not read this field.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    
    public static boolean isListEmpty(List list) {
        
        return (list == null) || list.size() == 0;
    }
    
    /**
     * 获取外部存储中的amap_logistics目录路径
     */
    public static String getLogisticsDirectory() {
        // The returned path ends with a separator, so callers can append a file name directly.
        return new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator)
                .append("amap_logistics").append(File.separator).toString();
    }
    
    /**
     * 把路况分段格式化为"结束下标-状态"并以";"分隔的字符串
     * 
     * @param segments 路况分段集合
     */
    public static String formatSegmentRanges(List<TrafficStatus> segments) {
        // Only endIndex and status are written, so startIndex is lost; e.g. segments (end 5,
        // status 1) and (end 9, status 2) give "5-1;9-2". A null list throws on iteration.
        StringBuilder sb = new StringBuilder();
        for (TrafficStatus pair : segments) {
            sb.append(pair.endIndex + "-" + pair.status);
            sb.append(";");
        }
        
        String str = sb.toString();
        // Strips the trailing ";" left by the loop; an empty list yields "" with nothing to strip.
        return str.isEmpty() ? str : str.substring(0, str.length() - 1);
    }
    
    /**
     * 展开每段路况，把各段的状态填入其下标范围内
     * 
     * @param segments 路况分段集合
     * @param total 点总数
     */
    public static List<Integer> expandRangeValues(List<TrafficStatus> segments, int total) {
        // Index range is half-open [startIndex, endIndex); e.g. total 5 with one segment start 1,
        // end 3, status 2 gives [0, 2, 2, 0, 0].
        List<Integer> segmentList = new ArrayList<Integer>(total);
        
        // Pre-filling with 0 gives uncovered indices a value and makes the later set calls valid,
        // since a fresh list with only capacity has size 0.
        for (int index = 0; index < total; index++) {
            segmentList.add(0);
        }
        
        if ((segments == null) || (segments.size() == 0)) {
            return segmentList;
        }
        
        // Segments are applied in order, so where two overlap the later one's status wins.
        for (TrafficStatus tmpPair : segments) {
            if (tmpPair == null) {
                continue;
            }
            
            for (int index = tmpPair.startIndex; index < tmpPair.endIndex; index++) {
                // Indices past the end are skipped rather than breaking out, so a segment running
                // beyond total only fills its in-range part.
                if (index >= total) {
                    continue;
                }
                
                segmentList.set(index, tmpPair.status);
            }
            
        }
        
        return segmentList;
    }
    
    /**
     * camera移动到bounds范围
     * */
    public static void moveCameraToBounds(AMap amap, List<LatLng> latLngs, int paddingLeft, int paddingTop,
            int paddingRight, int paddingBottom) {
        // Does nothing when no bounds can be built, i.e. for a null or empty list or a failure
        // inside buildBounds.
        LatLngBounds bounds = buildBounds(latLngs);
        if (bounds != null) {
            // Arguments go in left, right, top, bottom order, which differs from this method's own
            // parameter order of left, top, right, bottom.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(bounds, paddingLeft, paddingRight, paddingTop,
                    paddingBottom);
            amap.animateCamera(cameraUpdate);
        }
    }
    
    /** compute lat and lng range for multi marker */
    
    public static LatLngBounds buildBounds(List<LatLng> positions) {
        
        // Returns null for a null or empty list; any throwable from include or build is printed
        // and also gives null.
        if ((positions == null) || (positions.size() == 0)) {
            return null;
        }
        
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : positions) {
                builder.include(latLng);
            }
            
            return builder.build();
            
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * 是否存在SD卡可用
     */
    public static boolean isSdCardMounted() {
        // Only the fully mounted state counts; a read-only mount reports a different state string
        // and returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
    
    /**
     * 格式化事件
     * 
     * @param timeMillis 毫秒
     * @param pattern 模式
     */
    public static String formatTime(long timeMillis, String pattern) {
        
        // An empty or null pattern falls back to a full date-time pattern.
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        
        SimpleDateFormat dateFormat = null;
        
        try {
            // An invalid pattern throws here; dateFormat then stays null and the method returns
            // the literal text "null" instead of a time.
            dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
            dateFormat.applyPattern(pattern);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        // Zero or negative input is replaced by the current time, so formatTime(0, p) formats now.
        if (timeMillis <= 0) {
            timeMillis = System.currentTimeMillis();
        }
        
        if (dateFormat == null) {
            return "null";
        } else {
            return dateFormat.format(timeMillis);
        }
        
    }
    
    /**
     * 判断位置是否相同
     * @param latLng1     经纬度1
     * @param latLng2     经纬度2
     */
    public static boolean isSameLatLng(LatLng latLng1,LatLng latLng2)
    {
    	if(latLng1 == null && latLng2 == null)
    	{
    		return true;
    	}
    	if(latLng1 == null || latLng2 == null)
    	{
    		return false;
    	}
    	// Equal when both axes differ by strictly less than 0.000001 degrees; e.g. latitudes
    	// 39.9000000 and 39.9000005 match.
    	if(Math.abs(latLng1.latitude - latLng2.latitude) < 0.000001
    			&& Math.abs(latLng1.longitude - latLng2.longitude) < 0.000001)
    	{
    		return true;
    	}
    	return false;
    }
    
    /**
     * 返回16位的16进制随机数
     */
    public static String randomHexString() {
        try {
            StringBuffer buffer = new StringBuffer();
            SecureRandom rand = new SecureRandom();
            // Each of the 16 draws yields one hex digit from 0 to f, so the result is always 16
            // characters; as ASCII bytes that is 16 bytes, the length encryptData needs for both
            // key and IV.
            for (int i = 0; i < 16; i++) {
                String str = Integer.toHexString(rand.nextInt(16));
                buffer.append(str);
            }
            
            // Uppercasing limits the letter digits to A-F.
            return buffer.toString().toUpperCase(); // 指定大写
        } catch (Exception e) {
            ErrorReporter.report(e, "VehicleInfoUploadHandler", "randomHexString");
            e.printStackTrace();
        }
        
        // Reached only after an exception; encryptData then fails on getBytes and falls back to
        // returning its input.
        return null;
    }
    
    /**
     * 把轨迹点集合转换为经纬度集合
     * @param trackPoints	轨迹点集合
     */
    public static List<LatLng> toLatLngList(List<TrackPoint> trackPoints) {
        // Returns null, not an empty list, for null or empty input, so callers must null-check.
        if ((trackPoints == null) || (trackPoints.size() == 0)) {
            return null;
        }
        
        List<LatLng> list = new ArrayList<>();
        
        int size = trackPoints.size();
        
        for (int index = 0; index < size; index++) {
            list.add(trackPoints.get(index).getLocation());
        }
        
        return list;
    }
    
    /**
     * 格式化路段统计信息
     * 
     * @param linkWays 路段集合
     */
    public static String formatTrackSegments(List<RouteLink> linkWays) {
        // Each link becomes "name-flag-fromValue-toValue-distance-count", and links are joined by
        // ";". Null or empty input returns null.
        if ((linkWays == null) || (linkWays.size() == 0)) {
            return null;
        }
        
        StringBuilder sb = new StringBuilder();
        
        int size = linkWays.size();
        
        RouteLink mlinkWay = null;
        int distance = 0;
        int flag = 1;
        int value = 0;
        RouteStop routeStop;
        
        for (int index = 0; index < size; index++) {
            mlinkWay = linkWays.get(index);
            sb.append(mlinkWay.getName());
            sb.append("-");
            
            // Kind 0 takes distance and count from the from stop with flag 1; any other kind uses
            // the to stop with flag 3. A missing stop contributes 0 for both.
            if (mlinkWay.getKind() == 0) {
                flag = 1;
                routeStop = mlinkWay.getFrom();
            } else {
                flag = 3;
                routeStop = mlinkWay.getTo();
            }
            distance = routeStop == null ? 0 : routeStop.getDistance();
            value = routeStop == null ? 0 : routeStop.getCount();
            
            sb.append(flag);
            sb.append("-");
            
            // Both ends are written whatever the kind, each as weight minus marker type, or 0 when
            // the stop is null. E.g. kind 0, from (weight 5, marker 1, distance 100, count 2), to
            // (weight 7, marker 1), name "A" gives "A-1-4-6-100-2".
            routeStop = mlinkWay.getFrom();
            if (routeStop == null) {
                sb.append(0);
            } else {
                sb.append(routeStop.getWeight() - routeStop.getMarkerType());
            }
            sb.append("-");
            routeStop = mlinkWay.getTo();
            if (routeStop == null) {
                sb.append(0);
            } else {
                sb.append(routeStop.getWeight() - routeStop.getMarkerType());
            }
            sb.append("-");
            
            sb.append(distance);
            sb.append("-");
            sb.append(value);
            sb.append(";");
        }
        
        // The list is known to be non-empty here, so there is always a trailing ";" to delete.
        sb.deleteCharAt(sb.length() - 1);
        
        return sb.toString();
    }
    
    /**
     * 转为Poi经纬度集合
     * 
     * @param location 位置经纬度
     */
    public static List<Poi> toPoiList(List<LatLng> location) {
        // Null or empty input returns null; null coordinates in the list become null entries,
        // because toPoi returns null for them.
        if (isListEmpty(location)) {
            return null;
        }
        
        List<Poi> poiList = new ArrayList<>();
        for (LatLng latLng : location) {
            poiList.add(toPoi(latLng));
        }
        
        return poiList;
    }
    
    /**
     * 经纬度转为Poi
     * 
     * @param location 位置经纬度点
     */
    public static Poi toPoi(LatLng location) {
        
        if (location == null) {
            return null;
        }
        
        // Only the coordinate is set; name and id are left null.
        return new Poi(null, location, null);
    }
    
    /**
     * 用Poi集合重新填充途经点集合，最多取前16个
     * 
     * @param pois       Poi集合
     * @param routeStops 待填充的途经点集合
     */
    public static void fillRouteStops(List<Poi> pois, List<RouteStop> routeStops) {
        // routeStops must be non-null and is cleared on every path; it is refilled only when pois
        // has entries, and at most the first 16 are taken.
        if (pois != null && pois.size() > 0) {
            routeStops.clear();
            int count = Math.min(pois.size(), 16);
            for (int index = 0; index < count; index++) {
                Poi poi = pois.get(index);
                if (poi != null) {
                    // Name and ordinal use the source position, not the count added, so a skipped
                    // null leaves a gap: [p0, null, p2] gives "index_0" and "index_2" with
                    // ordinals 0 and 2.
                    RouteStop routeStop = new RouteStop(2, "index_".concat(String.valueOf(index)), poi.getCoordinate(), index);
                    routeStop.setPoiId(poi.getPoiId());
                    routeStops.add(routeStop);
                }
            }
            return;
        }
        routeStops.clear();
    }
    
    /** 检查bitmap是否有效 */
    public static boolean isBitmapValid(BitmapDescriptor bitmapDescriptor) {
        
        // A recycled bitmap counts as invalid even though the descriptor still holds it.
        return bitmapDescriptor != null && bitmapDescriptor.getBitmap() != null && !bitmapDescriptor.getBitmap().isRecycled();
    }
    
    /**
     * 判断是否是空字符串或"null"
     */
    public static boolean isNullString(String str) {
        // Treats the text "null" like an empty value; parseRouteData uses this on optString
        // results.
        return ("null".equals(str) || TextUtils.isEmpty(str));
    }
    
    /**
     * 用随机密钥和向量AES加密数据，按版本、摘要、时间戳、密钥、向量、密文打包后整体异或混淆；
     * 失败时返回原数据
     */
    public static byte[] encryptData(byte[] data) {
        try {
            // Key and IV are 16 ASCII hex characters each, i.e. 16 bytes, giving AES-128 and a
            // block-sized CBC IV.
            byte[] ivBytes = randomHexString().getBytes();
            byte[] keyBytes = randomHexString().getBytes();
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] encrypted = cipher.doFinal(data);
            // The ciphertext length plus a fixed 78-byte allowance must hold every header field
            // written below; a BufferOverflowException here is caught like any other failure.
            ByteBuffer buffer = ByteBuffer.allocate(encrypted.length + 78);
            // Layout in order: version text, TextEncoder output of the ciphertext read as a
            // String, Unix time in seconds, key, IV and then ciphertext.
            buffer.put("1.00".getBytes());
            buffer.put(TextEncoder.encode(new String(encrypted)).getBytes());
            buffer.put(String.valueOf(System.currentTimeMillis() / 1000L).getBytes());
            buffer.put(keyBytes);
            buffer.put(ivBytes);
            buffer.put(encrypted);
            // array() returns the whole allocated backing array, so any unfilled part of the
            // allowance stays as zero bytes before masking.
            byte[] result = buffer.array();
            // Every byte, headers included, is XORed with the same constant; applying the same XOR
            // again restores the packed layout.
            for (int index = 0; index < result.length; index++) {
                result[index] ^= 0x6c;
            }
            return result;
        } catch (Throwable e) {
            ErrorReporter.report(e, "AMapLogisticsUtil", "encryptData");
            e.printStackTrace();
            // On any failure the unencrypted input is returned, so the result alone does not show
            // whether encryption took place.
            return data;
        }
    }
    
    /** 将List<LatLng>表示为";"和","分隔的字符串 */
    public static String joinLatLngs(List<LatLng> latLngs) {
        // Output is "lng,lat;lng,lat" with each value cut to six decimals; e.g. lat 39.1234567,
        // lng 116.7654321 gives "116.765432,39.123456".
        if ((latLngs == null) || (latLngs.size() == 0)) {
            return "";
        }
        
        StringBuffer stringBuffer = new StringBuffer();
        
        for (int index = 0; index < latLngs.size(); index++) {
            LatLng latLng = latLngs.get(index);
            // Null entries are skipped without leaving an empty slot.
            if (latLng != null) {
                stringBuffer.append(truncateCoordinate(latLng.longitude));
                stringBuffer.append(",");
                stringBuffer.append(truncateCoordinate(latLng.latitude));
                stringBuffer.append(";");
            }
        }
        
        // Guards a list holding only nulls, which leaves the buffer empty and nothing to delete.
        if (stringBuffer.length() > 0) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        
        return stringBuffer.toString();
    }
    
    /** 截取纬度/经度到小数点后6位 */
    public static double truncateCoordinate(double coordinate) {
        // Truncates toward zero instead of rounding: 116.7654329 gives 116.765432 and -0.0000019
        // gives -0.000001. Degrees times one million stay within int range for valid coordinates.
        return (int) (coordinate * 1000000) / 1000000d;
    }
    
    /** 将List<LatLng>表示为","和指定分隔符分隔的字符串 */
    public static String joinLatLngsWithSeparator(List<LatLng> latLngs, String separator) {
        if ((latLngs == null) || (latLngs.size() == 0)) {
            return "";
        }
        
        StringBuffer stringBuffer = new StringBuffer();
        
        for (int index = 0; index < latLngs.size(); index++) {
            LatLng latLng = latLngs.get(index);
            if (latLng != null) {
                stringBuffer.append(truncateCoordinate(latLng.longitude));
                stringBuffer.append(",");
                stringBuffer.append(truncateCoordinate(latLng.latitude));
                stringBuffer.append(separator);
            }
        }
        
        if (stringBuffer.length() > 0) {
            // Cuts exactly one separator's length from the end, so multi-character separators are
            // removed whole; an empty separator removes nothing.
            stringBuffer.setLength(stringBuffer.length() - separator.length());
        }
        
        return stringBuffer.toString();
    }
    
    /**
     * 按 1/(10*digits) 的粒度截断
     */
    public static double truncateToDigits(double coordinate, int digits) {
        // Step is 1/(10*digits), not 10^-digits: digits 2 gives a step of 0.05, so 1.2345 times 20
        // is 24.69, truncated to 24, giving 1.2.
        return (int) (coordinate * 10d * digits) / (10d * digits);
    }
    
    /**
     * 计算位置之间的角度（正北为0）
     * 
     * @param source 起点
     * @param target 终点
     */
    public static float getHeadingBetween(LatLng source, LatLng target) {
        // Either endpoint being null yields heading 0, the same value as due north.
        if (source == null || target == null) {
            return 0;
        }
        IPoint sourcePoint = new IPoint();
        // Both points are projected into the map's geo coordinate space before the angle is taken.
        MapProjection.lonlat2Geo(source.longitude, source.latitude, sourcePoint);
        IPoint targetPoint = new IPoint();
        MapProjection.lonlat2Geo(target.longitude, target.latitude, targetPoint);
        return getHeadingOf(sourcePoint, targetPoint);
    }
    
    public static float getHeadingOf(IPoint source, IPoint target) {
        // atan2 of the x difference and source.y minus target.y, converted to degrees, lies in
        // -180..180 and is not normalised to 0..360; equal y with larger target x gives 90.
        double anno = Math.atan2(target.x - source.x, source.y - target.y) / Math.PI * 180.d;
        return (float) anno;
    }
    
    /**
     * 把一个位图全部置零点
     *
     * @param orgBitmap 原图对象
     */
    public static Bitmap createBlankBitmap(Bitmap orgBitmap) {
        int width = orgBitmap.getWidth();
        int height = orgBitmap.getHeight();
        int[] pixels = new int[width * height];
        
        // The pixels read here are all overwritten below, so the result is a fully transparent
        // ARGB_8888 bitmap of the same size and orgBitmap itself is untouched.
        orgBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        
        for (int index = 0; index < pixels.length; index++) {
            pixels[index] = 0x00000000;
        }
        
        return Bitmap.createBitmap(pixels, orgBitmap.getWidth(), orgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    }
    
    /** 从Base64字符串反序列化Parcelable对象，失败返回null */
    public static <T extends Parcelable> T decodeParcelable(String parcelData, Parcelable.Creator<T> creator) {
        T t = null;
        Parcel parcel = null;
        
        try {
            // A null or malformed string throws inside the try, and the method then returns null.
            byte[] bytes = Base64.decode(parcelData.getBytes("utf-8"), Base64.DEFAULT);
            parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the read position at the end of the data; without resetting it to
            // 0 the creator would read nothing valid.
            parcel.setDataPosition(0);
            
            t = creator.createFromParcel(parcel);
            
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // The parcel is recycled on both success and failure, once the creator has finished
            // reading it.
            if (parcel != null) {
                parcel.recycle();
            }
        }
        
        return t;
    }
    
    /** 获取SdkConfig */
    public static SdkConfig getSdkConfig() {
        // Built only while the field is null; a build failure is printed only when trace logging
        // is enabled and leaves null to return.
        if (sdkConfig == null) {
            try {
                sdkConfig = new SdkConfig.SdkConfigBuilder("logistics", "1.1.0", "AMAP_SDK_Android_Logistics_1.1.0")
                        .setVersion("1.1.0").setEnabled(true).setPackageNames(packageNames).build();
            } catch (Throwable e) {
                if (AppLogger.printTrace) {
                    e.printStackTrace();
                }
            }
        }
        
        return sdkConfig;
    }
    
    /** 在点集合中确定是否包含给定点，若包含返回坐标点以及下标，否则返回近似坐标点以及下标 */
    @TargetApi(5)
    public static RoutePoint findRoutePoint(List<LatLng> latLngs, RouteInfo routeInfo, boolean isSourceInChecked, boolean isDestInChecked) {
        try {
            if (latLngs == null || latLngs.size() == 0) {
                // With no route points, the current position is returned at index 0 marked as not
                // equal. A null routeInfo throws and ends in the catch, which returns null.
                return new RoutePoint(0, routeInfo.getLastPosition(), false);
            } else {
                int index = 0;
                boolean isEqual = true;
                LatLng targetPoint = null;
                // First asks the library for the nearest point on the polyline, passing the
                // current position, the speed and a fixed 20.0; a hit gives its index and point
                // marked equal.
                Pair<Integer, LatLng> pairPoint = SpatialRelationUtil.calShortestDistancePoint(latLngs, routeInfo.getLastPosition(), routeInfo.getSpeed(), 20.0);
                if (pairPoint != null) {
                    targetPoint = pairPoint.second;
                    index = pairPoint.first;
                } else if (isDestInChecked) {
                    // With no hit and the destination check on, the last route point is used; if
                    // the current position is over 50 metres from it, that position is returned
                    // instead, marked not equal.
                    index = latLngs.size() - 1;
                    LatLng lastLatLng = routeInfo.getLastPosition();
                    targetPoint = latLngs.get(index);
                    if (AMapUtils.calculateLineDistance(lastLatLng, targetPoint) > 50) {
                        targetPoint = lastLatLng;
                        isEqual = false;
                    }
                } else if (isSourceInChecked) {
                    // With only the source check on, the first point at index 0 is used; when both
                    // checks are on, the destination branch takes precedence.
                    targetPoint = latLngs.get(0);
                } else {
                    return null;
                }
                
                return new RoutePoint(index, targetPoint, isEqual);
            }
        } catch (Throwable e) {
            // Any throwable, including one from the spatial library, gives null, the same as when
            // neither check is set.
            return null;
        }
    }
    
    /** 读取日志配置 */
    public static LogConfig loadCachedLogConfig(Context context, boolean useTestUrl) {
        // The cached config is stored as a Base64 Parcel string; absent or undecodable data gives
        // null.
        String json = PreferenceUtil.getStringPreference(context, "amap_logistics_config_log", "log_1.1.0");
        LogConfig config = null;
        
        if (!TextUtils.isEmpty(json)) {
            config = LogisticsUtil.decodeParcelable(json, LogConfig.CREATOR);
            if (AppLogger.debug && config != null) {
                AppLogger.debug("读取缓存中日志参数："+config.toString(), useTestUrl);
            }
        }
        return config;
    }
    
    /** 解析路径数据 */
    public static RouteBinData parseRouteData(JSONObject jsonObject) {
        RouteBinData routeData = new RouteBinData();
        // optString yields an empty string when routeID is missing, so orderId is never null.
        routeData.orderId = jsonObject.optString("routeID");
        
        String binStr = jsonObject.optString("bin");
        if (!LogisticsUtil.isNullString(binStr)) {
            // data, startPoint and endPoint stay at their RouteBinData defaults when their JSON
            // parts are missing, empty or "null".
            routeData.data = Base64.decode(binStr.getBytes(), Base64.DEFAULT);
        }
        
        JSONObject startPtJson = jsonObject.optJSONObject("startPoint");
        if (startPtJson != null) {
            String startPtStr = startPtJson.optString("location");
            if (!LogisticsUtil.isNullString(startPtStr)) {
                routeData.startPoint = parseLatLng(startPtStr);
            }
        }
        
        JSONObject endPtJson = jsonObject.optJSONObject("endPoint");
        if (endPtJson != null) {
            String endPtStr = endPtJson.optString("location");
            if (!LogisticsUtil.isNullString(endPtStr)) {
                routeData.endPoint = parseLatLng(endPtStr);
            }
        }
        
        return routeData;
    }
    
    public static LatLng parseLatLng(String loc) {
        LatLng latLng = null;
        // Expects "lng,lat"; any other part count returns null, while a non-numeric part throws
        // NumberFormatException to the caller.
        String[] ptArray = loc.split(",");
        if (ptArray.length == 2) {
            // Parts are swapped into LatLng's latitude-first order: "116.3,39.9" gives latitude
            // 39.9, longitude 116.3.
            latLng = new LatLng(Double.valueOf(ptArray[1]), Double.valueOf(ptArray[0]));
        }
        return latLng;
    }
    
    /** 发起追踪历史查询 */
    public static HistoryQueryResponse requestTrackHistory(Context context, TrackRequestParams trackParams, boolean useTestUrl) {
        HistoryQueryResponse trackHistoryResponse = null;
        try {
            trackHistoryResponse = queryTrack(context, trackParams, useTestUrl);
            // A response with code 10000 returns here; any other non-null response is returned
            // unchanged by the final return.
            if (trackHistoryResponse != null && trackHistoryResponse.code == 10000) {
                return trackHistoryResponse;
            }
        } catch (NaviException e) {
            // queryTrack threw, so no response exists yet; one is built from the exception's error
            // code and message.
            if (trackHistoryResponse == null) {
                trackHistoryResponse = new HistoryQueryResponse();
                trackHistoryResponse.code = e.getErrorCode();
                trackHistoryResponse.message = e.getErrorMessage();
            }
        } catch (Throwable e1) {
            // Any other failure is printed and the method returns null.
            e1.printStackTrace();
        }
        
        return trackHistoryResponse;
    }
    
    /**
     * 构造并发起轨迹点查询
     *
     * @throws NaviException 参数为空时
     */
    public static HistoryQueryResponse queryTrack(Context context, TrackRequestParams trackParams, boolean useTestUrl) throws NaviException {
        // A null params object is reported as NaviException, which requestTrackHistory turns into
        // a response.
        if (trackParams == null) {
            throw new NaviException("无效的参数 - IllegalArgumentException");
        }
        TrackQueryRequest request = new TrackQueryRequest(context, trackParams, useTestUrl);
        // The send result is cast; a result of another type throws ClassCastException here.
        return (HistoryQueryResponse) request.send();
    }
    
    /** 将停靠点分组构造为转义的JSON字符串 */
    public static String buildStopGroupJson(StopGroup stopGroup) {
        try {
            // A group with nothing in it gives null; a null group throws and also ends as null
            // through the catch.
            if (!stopGroup.hasAny()) {
                return null;
            }
            
            StringBuilder jsonBuilder = new StringBuilder();
            // Quotes are written as backslash-quote, so the text is ready to embed inside another
            // JSON string. E.g. one waypoint at lng 116.1, lat 39.2 with distance 100 and count 2
            // gives {\"b0\":{\"wayPoints\":[{\"pos\":\"116.1,39.2\",\"dt\":100,\"tm\":2}]}}.
            jsonBuilder.append("{\\\"b0\\\":{");
            
            List<RouteStop> routeStops = stopGroup.getStops();
            boolean hasRouteStops = routeStops != null && routeStops.size() > 0;
            
            if (hasRouteStops) {
                jsonBuilder.append("\\\"wayPoints\\\":[");
                for (RouteStop routeStop : routeStops) {
                    jsonBuilder.append("{\\\"pos\\\":\\\"").append(formatLatLng(routeStop.getPosition())).append("\\\",");
                    jsonBuilder.append("\\\"dt\\\":").append(routeStop.getDistance()).append(",");
                    jsonBuilder.append("\\\"tm\\\":").append(routeStop.getCount()).append("},");
                }
                // Removes the comma after the last waypoint object; the list is non-empty here, so
                // one exists.
                jsonBuilder.deleteCharAt(jsonBuilder.length() - 1);
                jsonBuilder.append("]");
            }
            
            Poi startPoi = stopGroup.getStart();
            Poi destPoi = stopGroup.getEnd();
            
            boolean arePoiExisted = startPoi != null || destPoi != null;
            if (arePoiExisted) {
                // The separating comma is added only when a wayPoints array precedes it.
                if (hasRouteStops) {
                    jsonBuilder.append(",");
                }
                
                if (startPoi != null) {
                    jsonBuilder.append("\\\"start\\\":{");
                    jsonBuilder.append("\\\"pos\\\":\\\"").append(formatLatLng(startPoi.getCoordinate())).append("\\\"");
                    jsonBuilder.append(",\\\"poiId\\\":\\\"").append(startPoi.getPoiId()).append("\\\"}");
                }
                
                if (destPoi != null) {
                    // A comma separates end from start only when start was written.
                    if (startPoi != null) {
                        jsonBuilder.append(",");
                    }
                    jsonBuilder.append("\\\"end\\\":{");
                    jsonBuilder.append("\\\"pos\\\":\\\"").append(formatLatLng(destPoi.getCoordinate())).append("\\\"");
                    jsonBuilder.append(",\\\"poiId\\\":\\\"").append(destPoi.getPoiId()).append("\\\"}");
                }
            }
            
            // Closes both the b0 object and the outer object, even when only one section was
            // written.
            jsonBuilder.append("}}");
            
            return jsonBuilder.toString();
            
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /** 格式化字符串经纬度字符串 */
    public static String formatLatLng(LatLng location) {
        // Writes full Double.toString precision, e.g. "116.1,39.2", with no truncation.
        return formatLatLngWithPrecision(location, false);
    }
    
    /** 格式化经纬度字符串，可指定是否保留6位小数 */
    public static String formatLatLngWithPrecision(LatLng latLng, boolean needAccuracy) {
        if (latLng == null) {
            return "";
        }
        // Always longitude first; needAccuracy cuts both values to six decimals through
        // truncateCoordinate.
        return needAccuracy ? new StringBuilder().append(truncateCoordinate(latLng.longitude)).append(",").append(truncateCoordinate(latLng.latitude)).toString()
                : new StringBuilder().append(latLng.longitude).append(",").append(latLng.latitude).toString();
    }
    
}
