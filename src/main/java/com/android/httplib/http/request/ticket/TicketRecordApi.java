/*
 * Describes the posting of bus trip records for an order as JSON to the ticket host under /api.
 * The body has the same shape as the verification request, with the endpoint path as the only
 * difference.
 */
package com.android.httplib.http.request.ticket;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

import java.util.List;

public class TicketRecordApi implements IRequestServer, IRequestApi {

    @HttpHeader
    @com.hjq.http.annotation.HttpRename("Content-Type")
    private String Content_Type = "application/json";
    /**
     * This list reuses TicketCheckApi.TicketInfo, so the same entries can be sent to both
     * endpoints. Each entry is serialized as a nested object with fields such as code, status and
     * userId.
     */
    private List<TicketCheckApi.TicketInfo> list;
    private String orderId;
    private String vehicleNo;

    @Override
    public String getApi() {
        return "/bus/addBusTripRecord";
    }

    @Override
    public com.hjq.http.model.BodyType getBodyType() {
        return com.hjq.http.model.BodyType.JSON;
    }

    @Override
    public String getHost() {
        return com.android.httplib.http.model.Hosts.ticket() + "/api";
    }

    public TicketRecordApi setList(List<TicketCheckApi.TicketInfo> list) {
        this.list = list;
        return this;
    }

    public TicketRecordApi setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public TicketRecordApi setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
        return this;
    }
}
