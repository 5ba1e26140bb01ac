/*
 * Plain data holder pairing four scalar totals with three lists of time-stamped points; Lombok's
 * @Data generates getters, setters, equals, hashCode and toString for it and each nested class.
 */
package com.android.httplib.http.response.batterybean;

import java.util.List;

import lombok.Data;

@Data
public class ElecInfoBean {
    private int times;
    private int battery;
    private int consum;
    private double distance;
    private List<EndChargeData> endChargeData;
    private List<RemainData> remainData;
    private List<DistanceData> distanceData;

    /**
     * Each nested point class holds only a long time and its int values.
     */
    @Data
    public static class EndChargeData {
        private long time;
        private int endCharge;
        private int recommend;
    }

    @Data
    public static class RemainData {
        private long time;
        private int remain;
    }

    @Data
    public static class DistanceData {
        private long time;
        private int distance;
    }
}
