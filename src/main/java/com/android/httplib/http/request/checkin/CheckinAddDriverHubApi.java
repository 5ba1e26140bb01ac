/*
 * Driver hub check-in request with three string fields: check-in type, hub code and vehicle
 * number. Each setter stores one value and returns this, so calls can be chained, and getApi
 * supplies the fixed path.
 */
package com.android.httplib.http.request.checkin;

import com.hjq.http.config.IRequestApi;

public class CheckinAddDriverHubApi implements IRequestApi {
    public CheckinAddDriverHubApi setCheckInType(String checkInType) {
        this.checkInType = checkInType;
        return this;
    }

    public CheckinAddDriverHubApi setHubCode(String hubCode) {
        this.hubCode = hubCode;
        return this;
    }

    public CheckinAddDriverHubApi setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
        return this;
    }

    /**
     * These fields stay null until their setters are called, and none of the setters checks its
     * argument.
     */
    private String checkInType ;
    private String hubCode ;
    private String vehicleNo ;

    @Override
    public String getApi() {
        return "/checkIn/addDriverHubCheckIn";
    }

}
