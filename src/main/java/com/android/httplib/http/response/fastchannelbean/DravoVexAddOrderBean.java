/*
 * Holds one fast-channel order as a Lombok @Data bean with generated accessors, equals, hashCode
 * and toString.
 */
package com.android.httplib.http.response.fastchannelbean;

import lombok.Data;

@Data
public class DravoVexAddOrderBean {
    private String channelCode;
    private String channelName;
    private String driverId;
    private String driverPhone;
    private long expires;
    private String hubCode;
    private int id;
    private double lat;
    private double lng;
    private String orderTime;
    private int point;
    private String status;
    private int validMinute;   //有效分钟
    private String vehicleNo;

    /**
     * Checked by the generated equals, so only another DravoVexAddOrderBean can compare equal.
     */
    public boolean canEqual(Object o) {
        return o instanceof DravoVexAddOrderBean;
    }
}
