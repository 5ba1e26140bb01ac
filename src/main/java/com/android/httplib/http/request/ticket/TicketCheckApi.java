/*
 * Describes a passenger code verification for an order, sent as JSON to the ticket host under
 * /api. The body carries orderId, vehicleNo and a list of TicketInfo entries, and each entry
 * becomes a nested JSON object. TicketRecordApi reuses the same TicketInfo type, so a list built
 * for one request can be passed to the other.
 */
package com.android.httplib.http.request.ticket;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

import java.util.List;

public class TicketCheckApi implements IRequestServer, IRequestApi {

    @HttpHeader
    @com.hjq.http.annotation.HttpRename("Content-Type")
    private String Content_Type = "application/json";
    /**
     * The list is stored by reference rather than copied, so changes made to it before sending
     * show up in the body. If it is never set, the field is null.
     */
    private List<TicketInfo> list;
    private String orderId;
    private String vehicleNo;

    @Override
    public String getApi() {
        return "/bus/verifyPassengerCode";
    }

    @Override
    public com.hjq.http.model.BodyType getBodyType() {
        return com.hjq.http.model.BodyType.JSON;
    }

    /**
     * With ticket host H, the URL becomes H/api/bus/verifyPassengerCode.
     */
    @Override
    public String getHost() {
        return com.android.httplib.http.model.Hosts.ticket() + "/api";
    }

    public TicketCheckApi setList(List<TicketInfo> list) {
        this.list = list;
        return this;
    }

    public TicketCheckApi setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public TicketCheckApi setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
        return this;
    }

    /**
     * This class is static, so it can be created without an outer TicketCheckApi. Its setters
     * return void and cannot be chained, unlike those of the request classes.
     */
    public static class TicketInfo {
        private long boardingTime;
        private String code;
        private double destLat;
        private double destLng;

        /**
         * These are primitive doubles, so the driver and destination coordinates fall back to 0.0
         * when they are not set.
         */
        private double driverLat;
        private double driverLng;
        private String status;
        private String type;
        private String userId;

        public void setBoardingTime(long boardingTime) {
            this.boardingTime = boardingTime;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDestLat(double destLat) {
            this.destLat = destLat;
        }

        public void setDestLng(double destLng) {
            this.destLng = destLng;
        }

        public void setDriverLat(double driverLat) {
            this.driverLat = driverLat;
        }

        public void setDriverLng(double driverLng) {
            this.driverLng = driverLng;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
