/*
 * Request type for fetching electric info at /api/capacity/dGetElectricInfo for one vehicle number
 * and query date, both set by chained setters.
 */
package com.android.httplib.http.request.battery;

import com.hjq.http.config.IRequestApi;

/**
 * desc   : 电量信息接口
 * 原参数：
 * queryDate         String
 * vehicleNo         String
 */
public class ElecInfoApi implements IRequestApi {

    /**
     * queryDate is a plain String, and no format is checked here.
     */
    private String queryDate;
    private String vehicleNo;

    /** 查询日期 */
    public ElecInfoApi setQueryDate(String queryDate) {
        this.queryDate = queryDate;
        return this;
    }

    /** 车辆编号 */
    public ElecInfoApi setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
        return this;
    }

    @Override
    public String getApi() {
        return "/api/capacity/dGetElectricInfo";
    }
}
