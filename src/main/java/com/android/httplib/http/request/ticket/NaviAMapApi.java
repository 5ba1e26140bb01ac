/*
 * Describes an upload of navigation parameters to the ticket host, sent as a JSON body. The
 * Content-Type field is sent as a header. The remaining fields are serialized into the body, so
 * the order of setter calls does not matter, but only fields that were set carry values. getHost
 * and getApi together give the final URL.
 */
package com.android.httplib.http.request.ticket;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

public class NaviAMapApi implements IRequestServer, IRequestApi {

    @HttpHeader
    @com.hjq.http.annotation.HttpRename("Content-Type")
    private String Content_Type = "application/json";
    private String calcRouteType;
    private String errorCode;
    private String errorDescription;
    private String errorDetail;

    private String orderId;
    /**
     * These are boxed Doubles, so an unset coordinate stays null instead of becoming 0.0 as the
     * primitive fields elsewhere do.
     */
    private Double vehicleLat;
    private Double vehicleLng;
    private String vehicleNo;

    @Override
    public String getApi() {
        return "/api/driver/navigation/upGaodeParams";
    }

    @Override
    public com.hjq.http.model.BodyType getBodyType() {
        return com.hjq.http.model.BodyType.JSON;
    }

    /**
     * No "/api" is appended here, because the path already starts with /api. If the ticket host is
     * H, the URL becomes H/api/driver/navigation/upGaodeParams.
     */
    @Override
    public String getHost() {
        return com.android.httplib.http.model.Hosts.ticket();
    }

    public NaviAMapApi setCalcRouteType(String calcRouteType) {
        this.calcRouteType = calcRouteType;
        return this;
    }

    public NaviAMapApi setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public NaviAMapApi setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
        return this;
    }

    public NaviAMapApi setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
        return this;
    }

    public NaviAMapApi setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public NaviAMapApi setVehicleLat(Double vehicleLat) {
        this.vehicleLat = vehicleLat;
        return this;
    }

    public NaviAMapApi setVehicleLng(Double vehicleLng) {
        this.vehicleLng = vehicleLng;
        return this;
    }

    public NaviAMapApi setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
        return this;
    }
}
