// Plain stand-in for AMap's com.amap.api.navi.model.NaviCongestionInfo: a callback parameter type; the stand-in never reports one.
package com.amap.api.navi.model;

public class NaviCongestionInfo {
}
