/*
 * Request to add a fast channel order for a vehicle. It carries a channel code and a vehicle
 * number, each set by a setter that returns this for chaining.
 */
package com.android.httplib.http.request.dravovex;

import com.hjq.http.config.IRequestApi;

/**
 * 功能描述： 添加快速通道订单
 */
public class DravoVexAddOrderApi implements IRequestApi {
    public DravoVexAddOrderApi setChannelCode(String channelCode) {
        this.channelCode = channelCode;
        return this;
    }

    public DravoVexAddOrderApi setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
        return this;
    }

    private String channelCode ;
    private String vehicleNo ;

    @Override
    public String getApi() {
        return "/dravoVex/addDravoVexOrder";
    }
}
