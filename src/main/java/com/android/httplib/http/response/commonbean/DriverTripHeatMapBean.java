/*
 * Response bean for a driver trip heat map, holding one current grid cell, a list of grid cells, a
 * list of Point entries and the city trip total. CurrentGrid and GridList carry identical fields,
 * so code that reads one can read the other the same way. The fareLevel field in both classes uses
 * the FareLevel codes.
 */
package com.android.httplib.http.response.commonbean;

import java.util.List;

import lombok.Data;

@Data
public class DriverTripHeatMapBean {
    private CurrentGrid currentGrid;
    private List<GridList> gridList;
    private List<Point> point;
    private int tripsCount; // 当前城市共有多少订单

    @Data
    public static class CurrentGrid {
        private double avgFare; // 平均价格
        private int countVehicleAvl; // 空闲车辆数量
        private String gridCode; // 网格编码
        private List<Double> gridGps; // 网格的四个角
        private double gridLatStep; // 中心点Lat偏移量
        private double gridLngStep; // 中心点Lng偏移量
        private double timeWait; // 平均等待时间（多少接到订单）
        private int tripsCount; // 目前此区域共有多少订单
        private int fareLevel; // 1大 | 2中 | 3小

    }

    @Data
    public static class GridList {
        private double avgFare; // 平均价格
        private int countVehicleAvl; // 空闲车辆数量
        private String gridCode; // 网格编码
        private List<Double> gridGps; // 网格的四个角
        private double gridLatStep; // 中心点Lat偏移量
        private double gridLngStep; // 中心点Lng偏移量
        private double timeWait; // 平均等待时间（多少接到订单）
        private int tripsCount; // 目前此区域共有多少订单
        private int fareLevel; // 1大 | 2中 | 3小
    }

    /**
     * Codes for fareLevel, where a lower number means a larger level: LARGE is 1 and SMALL is 3.
     */
    public static class FareLevel {
        public static final int LARGE = 1;
        public static final int MEDIUM = 2;
        public static final int SMALL = 3;

    }
}
