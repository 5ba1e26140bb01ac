/*
 * Holds one check-in record: driver, vehicle and hub, plus long check-in, check-out and creation
 * times; Lombok generates the accessors.
 */
package com.android.httplib.http.response.checkinbean;

import lombok.Data;

@Data
public class CheckinInfoBean {
    private int id;
    private long driverId;
    private String vehicleNo;
    private String hubCode;
    private String checkInType;
    private long checkInTime;
    private long checkOutTime;
    private long createTime;

}
