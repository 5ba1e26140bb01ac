/*
 * Describes a demand/supply query for a single stand. It carries two separate position pairs:
 * lat/lng travel as ordinary parameters, and REQ_LAT/REQ_LNG travel as HTTP headers. Nothing keeps
 * the two pairs in step, so callers must set each pair themselves.
 */
package com.android.httplib.http.request.taxistand;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;

public class StandDemandSupplyApi implements IRequestApi {

    private String driverMobile;
    /**
     * This is the parameter-side position, and setting it has no effect on the REQ_LAT header.
     */
    private double lat;
    private double lng;
    @HttpHeader
    private double REQ_LAT;
    @HttpHeader
    private double REQ_LNG;
    private String standId;
    private String vehicleNo;

    @Override
    public String getApi() {
        return "/taxiStand/dGetStandDemandSupply";
    }

    public StandDemandSupplyApi setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
        return this;
    }

    public StandDemandSupplyApi setLat(double lat) {
        this.lat = lat;
        return this;
    }

    public StandDemandSupplyApi setLng(double lng) {
        this.lng = lng;
        return this;
    }

    public StandDemandSupplyApi setREQ_LAT(double REQ_LAT) {
        this.REQ_LAT = REQ_LAT;
        return this;
    }

    public StandDemandSupplyApi setREQ_LNG(double REQ_LNG) {
        this.REQ_LNG = REQ_LNG;
        return this;
    }

    public StandDemandSupplyApi setStandId(String standId) {
        this.standId = standId;
        return this;
    }

    public StandDemandSupplyApi setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
        return this;
    }
}
