/*
 * Describes a stand heatmap query to the dGetStandHeatmapV2 path, built from the driver, the
 * vehicle, the position and a stand id. All fields go as request parameters on the default server.
 */
package com.android.httplib.http.request.taxistand;

import com.hjq.http.config.IRequestApi;

public class StandHeatMapApi implements IRequestApi {

    private String driverMobile;
    private double lat;
    private double lng;
    /**
     * Unlike the position fields, this one stays null if it is never set.
     */
    private String standId;
    private String vehicleNo;

    @Override
    public String getApi() {
        return "/taxiStand/dGetStandHeatmapV2";
    }

    public StandHeatMapApi setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
        return this;
    }

    public StandHeatMapApi setLat(double lat) {
        this.lat = lat;
        return this;
    }

    public StandHeatMapApi setLng(double lng) {
        this.lng = lng;
        return this;
    }

    public StandHeatMapApi setStandId(String standId) {
        this.standId = standId;
        return this;
    }

    public StandHeatMapApi setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
        return this;
    }
}
