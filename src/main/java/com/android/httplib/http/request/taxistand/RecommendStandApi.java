/*
 * Describes a recommended-stand lookup with the same parameter set as the nearby-stand request.
 * Only the endpoint path differs, and there is no host or body type override.
 */
package com.android.httplib.http.request.taxistand;

import com.hjq.http.config.IRequestApi;

public class RecommendStandApi implements IRequestApi {

    private String driverMobile;
    /**
     * The default is 0.0, so if setLat and setLng are skipped the server receives the coordinates
     * 0.0, 0.0.
     */
    private double lat;
    private double lng;
    private String vehicleNo;

    @Override
    public String getApi() {
        return "/taxiStand/dGetRecommendStand";
    }

    public RecommendStandApi setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
        return this;
    }

    public RecommendStandApi setLat(double lat) {
        this.lat = lat;
        return this;
    }

    public RecommendStandApi setLng(double lng) {
        this.lng = lng;
        return this;
    }

    public RecommendStandApi setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
        return this;
    }
}
