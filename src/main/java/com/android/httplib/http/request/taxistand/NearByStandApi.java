/*
 * Describes a nearby-stand lookup for EasyHttp, built from the driver's mobile, the vehicle number
 * and a lat/lng position. The fields become request parameters on the globally configured server.
 */
package com.android.httplib.http.request.taxistand;

import com.hjq.http.config.IRequestApi;

public class NearByStandApi implements IRequestApi {

    private String driverMobile;
    /**
     * A primitive with a default of 0.0, so a position that is never set is sent as 0.0, 0.0
     * rather than omitted.
     */
    private double lat;
    private double lng;
    private String vehicleNo;

    @Override
    public String getApi() {
        return "/taxiStand/dGetNearbyStand";
    }

    public NearByStandApi setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
        return this;
    }

    public NearByStandApi setLat(double lat) {
        this.lat = lat;
        return this;
    }

    public NearByStandApi setLng(double lng) {
        this.lng = lng;
        return this;
    }

    public NearByStandApi setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
        return this;
    }
}
