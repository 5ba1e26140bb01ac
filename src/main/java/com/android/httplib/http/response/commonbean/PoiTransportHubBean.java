package com.android.httplib.http.response.commonbean;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 车队详情
 */

@Data
public class PoiTransportHubBean implements Serializable {
    //地点类型  transportation
    private String type;
    //运营商
    private String transportName;
    //车站代码  车站
    private String hubCode;
    //车站类型  车站
    private String hubType;
    //定位点   车站
    private List<Double> gps;
    //平均距离   车站
    private int avgDistance;
    //平均距离费用  车站
    private double avgDistanceFare;
    //排队时长   车站
    private int queueingMinutes;
    //目标时长    车站
    private int targetMinutes;
    //出车数量   车站
    private int tripCount;
    //在线车辆   车站
    private int vehicleCount;
    //预计距离     车站
    private int estimate;
    //距离      车站
    private int distance;
    //更新时间     车站
    private long updOn;
    //展示车队
    private List<BoardList> boardList;

    /**
     * Primitive fields default to zero, so an unset value reads the same as a real zero.
     */
    private float targetMinuteRate;

    private double earnRate;
    // 车队状态  OVER_SUPPLY 供过于求，ABNORMAL 异常、OK 正常 、HOT热度过高
    private String capacityStatus;

    /**
     * Separate from the capacityStatus string; nothing here keeps the two in agreement.
     */
    private int capacityStatusType;
    //仪表盘颜色
    private int hubColor;

    /**
     * Values for capacityStatus; this set also lists VERY_HOT. They are plain strings, so compare
     * them with equals, not ==.
     */
    public static class CapacityStatus{
        public static final String ABNORMAL = "ABNORMAL";
        public static final String HOT = "HOT";
        public static final String OK = "OK";
        public static final String VERY_HOT = "VERY_HOT";
        public static final String OVER_SUPPLY = "OVER_SUPPLY";
    }

    /**
     * Must stay Serializable: the outer bean is Serializable and holds a list of these, and
     * serializing it fails on any element that is not.
     */
    @Data
    public static class BoardList implements Serializable {
        //地点区域代码 车队
        private String areaCode;
        //地点停车站代码     车队
        private String hubCode;
        //地点车队代码     车队
        private String boardCode;
        //定位点       车队
        private List<Double> gps;
        //车队名称       车队
        private String boardName;
        // 平均距离   车队
        private int avgDistance;
        //平均出车数量       车队
        private int tripCount;
        // 在线车辆       车队
        private int vehicleCount;
        //排队时长      车队
        private int queueingMinutes;
        //当前排队人数        车队
        private int queueNumber;
        //第三方排队数据地址        车队
        private String queuePictureUrl;
        // 排队乘客转载率       车队
        private double loadFactor;
        // 乘客排队时长(s)       车队
        private int passenQueueTime;
        //排队乘客人数         车队
        private int passenCount;
        //运力状态                   车队详情
        private String capacityStatus;
        //仪表盘颜色
        private int hubColor;
        //车队名称缩写 车队
        private String abbrName;
        //平均距离费用
        private double avgDistanceFare;
    }


}
