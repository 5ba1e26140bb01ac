// Plain stand-in for AMap's com.amap.api.services.route.WalkRouteResult: a listener parameter type; the stand-in only plans drives.
package com.amap.api.services.route;

public class WalkRouteResult {
}
