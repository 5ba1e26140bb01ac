/*
 * Parameterless request type that declares no fields and only names the
 * /api/capacity/dGetElecVehicleNoAndDateList endpoint.
 */
package com.android.httplib.http.request.battery;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 车辆编号及日期列表接口
 */
public class ElecVehicleNoAndDateListApI implements IRequestApi {

    @Override
    public String getApi() {
        return "/api/capacity/dGetElecVehicleNoAndDateList";
    }

}
