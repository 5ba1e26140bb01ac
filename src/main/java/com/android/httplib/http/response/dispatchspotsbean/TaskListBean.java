/*
 * Carries one dispatch task, with its place, coordinates, times and vehicle, as a Serializable
 * bean whose accessors, equals, hashCode and toString come from Lombok's @Data.
 */
package com.android.httplib.http.response.dispatchspotsbean;

import java.io.Serializable;

import lombok.Data;

@Data
public class TaskListBean implements Serializable {
    private String driverId;
    private String hubCode;
    private String status;
    /**
     * The time fields are primitive longs, so they hold 0 when no value is set.
     */
    private long taskBeginTime;
    private String taskDetailId;
    private long taskEndTime;
    private long finishTime;
    private String taskId;
    private String taskName;
    private String taskPlace;  //address
    private double taskPlaceLat;
    private double taskPlaceLng;
    private String taskPlacePolygon;
    private int taskPoint;
    private String vehicleNo;   //car number

    /**
     * Lombok's generated equals calls this on the other object, so a match needs a TaskListBean
     * with equal fields.
     */
    public boolean canEqual(Object o) {
        return o instanceof TaskListBean;
    }
}
