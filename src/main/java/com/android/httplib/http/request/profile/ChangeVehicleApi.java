/*
 * Sends one long vehicle id, stored by the chained setVehicleId, to the path from getApi.
 */
package com.android.httplib.http.request.profile;

import com.hjq.http.config.IRequestApi;

/**
 * 切换车辆
 */
public class ChangeVehicleApi implements IRequestApi {

    /**
     * Stays 0 if setVehicleId is never called.
     */
    private long vehicleId;

    @Override
    public String getApi() {
        return "/profile/dChangeVehicle";
    }

    public ChangeVehicleApi setVehicleId(long vehicleId) {
        this.vehicleId = vehicleId;
        return this;
    }
}
