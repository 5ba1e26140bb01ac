/*
 * Describes a hub stand list request to the taxi-stand service for EasyHttp. Each field is sent as
 * a request parameter under its own name. There is no host override, so the request goes to the
 * globally configured server, and the chainable setters fill the fields before the caller sends
 * it.
 */
package com.android.httplib.http.request.taxistand;

import com.hjq.http.config.IRequestApi;

public class HubStandListApi implements IRequestApi {

    /**
     * These are primitive doubles, so a coordinate that is never set still goes out as 0.0 instead
     * of being left out.
     */
    private double driverLat;
    private double driverLng;
    private String driverMobile;
    private String hubCode;
    private String vehicleNo;

    @Override
    public String getApi() {
        return "/taxiStand/dGetHubStandList";
    }

    public HubStandListApi setDriverLat(double driverLat) {
        this.driverLat = driverLat;
        return this;
    }

    public HubStandListApi setDriverLng(double driverLng) {
        this.driverLng = driverLng;
        return this;
    }

    public HubStandListApi setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
        return this;
    }

    public HubStandListApi setHubCode(String hubCode) {
        this.hubCode = hubCode;
        return this;
    }

    public HubStandListApi setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
        return this;
    }
}
