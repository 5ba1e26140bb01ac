/*
 * Describes an upload of navigation data for an order to the ticket host as a JSON body: origin
 * and destination GPS strings, routes, trip type and the vehicle's position. The Content-Type
 * field becomes a header, and every other field becomes a body key with the same name.
 */
package com.android.httplib.http.request.ticket;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

public class NaviParamApi implements IRequestServer, IRequestApi {

    @HttpHeader
    @com.hjq.http.annotation.HttpRename("Content-Type")
    private String Content_Type = "application/json";
    private String destGps;
    private String gdMpId;
    private String orderId;
    private String originGps;
    private String routes;
    private String tripType;

    /**
     * These are boxed, so a coordinate that was never set stays null rather than reading as 0.0.
     */
    private Double vehicleLat;
    private Double vehicleLng;
    private String vehicleNo;

    /**
     * Unlike the /bus endpoints, this class uses the bare ticket host because the path below
     * already starts with /api. With host H, the URL is H/api/driver/navigation/upDingDingParams.
     */
    @Override
    public String getHost() {
        return com.android.httplib.http.model.Hosts.ticket();
    }

    @Override
    public String getApi() {
        return "/api/driver/navigation/upDingDingParams";
    }

    @Override
    public com.hjq.http.model.BodyType getBodyType() {
        return com.hjq.http.model.BodyType.JSON;
    }

    public NaviParamApi setDestGps(String destGps) {
        this.destGps = destGps;
        return this;
    }

    public NaviParamApi setGdMpId(String gdMpId) {
        this.gdMpId = gdMpId;
        return this;
    }

    public NaviParamApi setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public NaviParamApi setOriginGps(String originGps) {
        this.originGps = originGps;
        return this;
    }

    public NaviParamApi setRoutes(String routes) {
        this.routes = routes;
        return this;
    }

    public NaviParamApi setTripType(String tripType) {
        this.tripType = tripType;
        return this;
    }

    public NaviParamApi setVehicleLat(Double vehicleLat) {
        this.vehicleLat = vehicleLat;
        return this;
    }

    public NaviParamApi setVehicleLng(Double vehicleLng) {
        this.vehicleLng = vehicleLng;
        return this;
    }

    public NaviParamApi setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
        return this;
    }
}
