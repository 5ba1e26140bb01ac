/*
 * Pairs a passenger count with a vehicle count, with Lombok-generated accessors.
 */
package com.android.httplib.http.response.taxistandbean;

import lombok.Data;

@Data
public class StandDeamandSupplyBean {

    private int countPassen;
    private int countVehicle;

}
