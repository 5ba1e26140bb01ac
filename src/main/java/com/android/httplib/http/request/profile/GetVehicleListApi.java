package com.android.httplib.http.request.profile;

import b.j.d.n.c_2;

/**
 * 获取车辆列表
 */
public class GetVehicleListApi implements c_2 {


    /**
     * No fields. The request supplies only the /profile/dGetVehicleList path.
     */
    @Override
    public String getApi() {
        return "/profile/dGetVehicleList";
    }

}
