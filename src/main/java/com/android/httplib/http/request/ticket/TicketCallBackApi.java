/*
 * Describes a trip event callback posted as JSON to the ticket host under /api. The body holds
 * eventType, tripId and a nested eventData object. setTripId builds eventData, so eventData stays
 * null until setTripId is called.
 */
package com.android.httplib.http.request.ticket;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

public class TicketCallBackApi implements IRequestServer, IRequestApi {

    @HttpHeader
    @com.hjq.http.annotation.HttpRename("Content-Type")
    private String Content_Type = "application/json";
    private EventData eventData;
    private String eventType;
    private String tripId;

    @Override
    public String getApi() {
        return "/dyt3/tripCallbackV2";
    }

    @Override
    public com.hjq.http.model.BodyType getBodyType() {
        return com.hjq.http.model.BodyType.JSON;
    }

    /**
     * Appending "/api" to the host gives H/api/dyt3/tripCallbackV2 for ticket host H.
     */
    @Override
    public String getHost() {
        return com.android.httplib.http.model.Hosts.ticket() + "/api";
    }

    public TicketCallBackApi setEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }

    /**
     * Each call replaces eventData with a new EventData whose vmId equals tripId and whose
     * eventTime is taken at that moment. Calling it again therefore moves the timestamp.
     */
    public TicketCallBackApi setTripId(String tripId) {
        this.tripId = tripId;
        eventData = new EventData(tripId);
        return this;
    }

    /**
     * An inner, non-static class, so it can only be created through a TicketCallBackApi instance.
     * Every field except vmId gets its value when the object is constructed.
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
