/*
 * Holds a list of heatmap entries, each pairing a dateTime long with a list of Point values.
 */
package com.android.httplib.http.response.taxistandbean;

import com.android.httplib.http.response.commonbean.Point;

import java.util.List;

import lombok.Data;

@Data
public class StandHeatMapBean {

    private List<HeatmapList> heatmapList;

    @lombok.Data
    public static class HeatmapList {

        private long dateTime;
        private List<Point> dataList;

    }
}
