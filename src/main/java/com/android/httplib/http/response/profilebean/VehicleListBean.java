/*
 * Describes one vehicle with its number, id, state and driver's name, mobile and status.
 */
package com.android.httplib.http.response.profilebean;

import lombok.Data;

@Data
public class VehicleListBean {

    private String driverMobile;
    private String driverName;
    private String driverStatus;
    private long vehicleId;
    private String vehicleNo;
    private int vehicleState;
}
