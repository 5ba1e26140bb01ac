/*
 * Hub heat map response holding center coordinates, Point entries, and polygons as nested lists of
 * doubles.
 */
package com.android.httplib.http.response.commonbean;

import java.util.List;

import lombok.Data;

@Data
public class HubHeatMapBean {
    private List<Double> centerGps;
    private List<Point> point;
    private List<List<Double>> polygonList;

}
