// Plain stand-in for AMap's com.amap.api.navi.model.AMapCalcRouteResult: the outcome of a route calculation.
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
    private int errorCode;
    private int calcRouteType;
    private String errorDescription = "";
    private String errorDetail = "";
    private int[] routeid = new int[0];

    public AMapCalcRouteResult() {
    }

    public AMapCalcRouteResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public int getCalcRouteType() { return calcRouteType; }
    public void setCalcRouteType(int type) { this.calcRouteType = type; }
    public String getErrorDescription() { return errorDescription; }
    public void setErrorDescription(String description) { this.errorDescription = description; }
    public String getErrorDetail() { return errorDetail; }
    public void setErrorDetail(String detail) { this.errorDetail = detail; }
    public int[] getRouteid() { return routeid; }
    public void setRouteid(int[] routeid) { this.routeid = routeid; }
}
