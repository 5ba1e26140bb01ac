package com.android.httplib.http.request.point;

import b.j.d.n.c_2;

/**
 * app 自检
 */
public class DeviceCheckApi implements c_2 {

    /**
     * Vehicle number as a string. It stays null unless setVehicleNo is called.
     */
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
