/*
 * Carries trip, passenger and vehicle totals plus two series, histArray and localArray, each made
 * of ListBean time and trip-count pairs.
 */
package com.android.httplib.http.response.taxistandbean;

import java.util.List;

import lombok.Data;

@Data
public class StandTripDataBean {

    private int countTrip;
    private int countPassen;
    private int countVehicle;
    private List<ListBean> histArray;
    private List<ListBean> localArray;


    @lombok.Data
    public static class ListBean {

        private long time;
        private int countTrip;

    }
}
