/*
 * Holds one polygon record: codes and names, a path string, a center as longitude and latitude
 * doubles, and an enabled flag, with Lombok-generated accessors.
 */
package com.android.httplib.http.response.checkinbean;

import lombok.Data;

@Data
public class AirPolygonListBean {
    private int id;
    private String hubCode;
    private String polygonName;
    private String polygonCode;
    private String polygonType;
    private String polygonPath;
    private double centerGpsLng;
    private double centerGpsLat;
    private int crtOn;
    private long updOn;
    private String relatedPolygon;
    private String terminal;
    private String lane;
    private boolean enabled;
}
