package com.android.httplib.http.request.ticket;

import b.j.d.k.a_2;
import b.j.d.n.c_2;
import b.j.d.n.i;

public class TicketCallBackApi implements i, c_2 {

    @a_2
    @b.j.d.k.c_2("Content-Type")
    private String Content_Type = "application/json";
    private EventData eventData;
    private String eventType;
    private String tripId;

    @Override
    public String getApi() {
        return "/dyt3/tripCallbackV2";
    }

    @Override
    public b.j.d.q.a_2 getBodyType() {
        return b.j.d.q.a_2.JSON;
    }

    @Override
    public String getHost() {
        return "https://api.maas.example/cdtoccmaas/v1/app/maas/api";
    }

    public TicketCallBackApi setEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }

    /**
     * This also replaces eventData with a new EventData whose vmId is tripId and whose eventTime
     * is the current time. Calling it again resets both values. If it is never called, eventData
     * stays null.
     */
    public TicketCallBackApi setTripId(String tripId) {
        this.tripId = tripId;
        eventData = new EventData(tripId);
        return this;
    }

    /**
     * This is an inner class, not static, so each instance holds its TicketCallBackApi. Every
     * field except vmId and eventTime has the same fixed value for every event.
     */
    public class EventData {
        private double driverLat = 30.4;
        private double driverLng = 104.5;
        private String driverMobile = "13800000000";
        private String driverName = "张三";
        private long eventTime = System.currentTimeMillis();
        private String remark = "";
        private String vmId;

        public EventData(String vmId) {
            this.vmId = vmId;
        }
    }
}
