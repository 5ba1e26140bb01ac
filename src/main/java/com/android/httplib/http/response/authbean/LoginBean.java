/*
 * A data holder for the driver's profile and login result. Lombok's @Data generates getters,
 * setters, equals, hashCode and toString for every field. Because it is Serializable, any field
 * type added here must also be Serializable, or serializing the bean fails.
 */
package com.android.httplib.http.response.authbean;

import java.io.Serializable;

import lombok.Data;

/** The driver as /auth/dLogin and /profile/dGetProfile answer it; cached whole as "USERINFO". */
@Data
public class LoginBean implements Serializable {
    private String driverName;
    private String gender;
    private String mobile;
    private String photo;
    private int orderCount;
    private int state;
    private String driverStatus;
    private String token;
    private String compName;
    private String driverType;
    private String tripId;
    private int vehicleId;
    private String vehicleNo;
    private String brand;
    private String vehicleColor;
    private String model;
    private int score;
    private int idx;
    private String jobSeniorityCard;
    private boolean uploadGps;
    private String socketId;
    private String abRole;
}
