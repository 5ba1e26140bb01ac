package com.android.httplib.http.request.ticket;

import b.j.d.k.a_2;
import b.j.d.n.c_2;
import b.j.d.n.i;

import java.util.List;

public class TicketRecordApi implements i, c_2 {

    @a_2
    @b.j.d.k.c_2("Content-Type")
    private String Content_Type = "application/json";
    /**
     * Reuses TicketCheckApi.TicketInfo, so the verify and record requests share one entry shape.
     * The list is stored as passed, not copied.
     */
    private List<TicketCheckApi.TicketInfo> list;
    private String orderId;
    private String vehicleNo;

    @Override
    public String getApi() {
        return "/bus/addBusTripRecord";
    }

    @Override
    public b.j.d.q.a_2 getBodyType() {
        return b.j.d.q.a_2.JSON;
    }

    @Override
    public String getHost() {
        return "https://api.maas.example/cdtoccmaas/v1/app/maas/api";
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
