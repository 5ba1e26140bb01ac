/*
 * Holds one driver's channel order: the channel, driver details, location, timestamps, status and
 * vehicle number, with Lombok @Data generating the accessors and equality methods.
 */
package com.android.httplib.http.response.fastchannelbean;

import lombok.Data;

@Data
public class OrderByDriverBean {

    private String channelCode;
    private String channelName;
    private String driverId;
    private String driverName;
    private String driverPhone;
    private long expires;
    private String hubCode;
    private long id;
    private double lat;
    private double lng;
    private long orderTime;
    private int point;
    private String status;
    private String timeIn;
    private String timeOn;
    private String timeOut;
    private int validMinute;
    private String vehicleNo;

    /**
     * The generated equals calls this on the other object before comparing fields.
     */
    public boolean canEqual(Object o) {
        return o instanceof OrderByDriverBean;
    }

}
