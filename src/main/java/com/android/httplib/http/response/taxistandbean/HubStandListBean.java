/*
 * Holds one stand's ids, name, coordinates, distance and passenger, vehicle and trip counts, plus
 * tips, distanceIndex, proportion and colorTint; being Serializable lets instances pass through
 * Java serialization.
 */
package com.android.httplib.http.response.taxistandbean;

import java.io.Serializable;

import lombok.Data;

@Data
public class HubStandListBean implements Serializable {

    private String standId;
    private String standNo;
    private double standLng;
    private double standLat;
    private String standName;
    private double dist;
    private int countPassen;
    private int countVehicle;
    private int countTrip;
    private String tips;
    private int distanceIndex;
    private float proportion;
    private int colorTint;
}
