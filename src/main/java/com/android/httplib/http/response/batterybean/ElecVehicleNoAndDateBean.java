/*
 * Holds a vehicle number with a long latestTime; Lombok generates the accessors.
 */
package com.android.httplib.http.response.batterybean;

import lombok.Data;

@Data
public class ElecVehicleNoAndDateBean {
    private String vehicleNo;
    private long latestTime;
}
