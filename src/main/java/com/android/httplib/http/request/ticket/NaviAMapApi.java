package com.android.httplib.http.request.ticket;

import b.j.d.k.a_2;
import b.j.d.n.c_2;
import b.j.d.n.i;

public class NaviAMapApi implements i, c_2 {

    /**
     * This header value and the JSON body type from getBodyType must agree, so change them
     * together.
     */
    @a_2
    @b.j.d.k.c_2("Content-Type")
    private String Content_Type = "application/json";
    private String calcRouteType;
    private String errorCode;
    private String errorDescription;
    private String errorDetail;

    private String orderId;
    /**
     * These are boxed Doubles, so an unset position stays null rather than 0.0 as in the taxiStand
     * requests.
     */
    private Double vehicleLat;
    private Double vehicleLng;
    private String vehicleNo;

    @Override
    public String getApi() {
        return "/api/driver/navigation/upGaodeParams";
    }

    @Override
    public b.j.d.q.a_2 getBodyType() {
        return b.j.d.q.a_2.JSON;
    }

    /**
     * This host ends at /maas, without the /api segment the bus requests put in their host. The
     * path here starts with /api instead.
     */
    @Override
    public String getHost() {
        return "https://api.maas.example/cdtoccmaas/v1/app/maas";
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
