/*
 * Sends one vehicle number string to the device check path; setVehicleNo returns this, and the
 * field stays null if unset.
 */
package com.android.httplib.http.request.point;

import com.hjq.http.config.IRequestApi;

/**
 * app 自检
 */
public class DeviceCheckApi implements IRequestApi {

    private String vehicleNo;

    @Override
    public String getApi() {
        return "/point/v2/dDeviceCheck";
    }

    public DeviceCheckApi setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
        return this;
    }
}
