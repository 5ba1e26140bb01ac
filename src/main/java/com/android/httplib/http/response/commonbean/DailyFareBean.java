/*
 * Response bean for daily average fares, holding taxi-wide average and top values plus a per-day
 * list; Lombok @Data generates its accessors, equals and toString.
 */
package com.android.httplib.http.response.commonbean;

import java.util.List;

import lombok.Data;

/**
 * 昨日今日的平均接单价格
 * */
@Data
public class DailyFareBean {
    private int taxiAvgFare;
    private int taxiAvgTrip;
    private int taxiTopFare;
    private int taxiTopTrip;
    private List<DailyFareList> dailyFareList;

    @Data
    public static class DailyFareList {
        private long statDate; //long 类型时间戳
        private int avgFare;
    }
}
