// Plain stand-in for AMap's com.amap.api.navi.model.AMapTrafficLight: a traffic light on a path; the stand-in's straight routes have none.
package com.amap.api.navi.model;

public class AMapTrafficLight {
}
