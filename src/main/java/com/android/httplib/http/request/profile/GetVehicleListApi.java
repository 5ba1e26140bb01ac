/*
 * Has no fields; only the endpoint path from getApi is supplied.
 */
package com.android.httplib.http.request.profile;

import com.hjq.http.config.IRequestApi;

/**
 * 获取车辆列表
 */
public class GetVehicleListApi implements IRequestApi {


    @Override
    public String getApi() {
        return "/profile/dGetVehicleList";
    }

}
