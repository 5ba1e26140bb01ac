package com.android.httplib.http.response.commonbean;

import lombok.Data;

/** One heat-map point: a position and how many it counts. */
@Data
public class Point {
    private double lat;
    private double lng;
    private int count;
}
