/*
 * Carries a single driver status string with Lombok-generated accessors and equality.
 */
package com.android.httplib.http.response.profilebean;

import lombok.Data;

@Data
public class ChangeStatusBean {
    private String driverStatus;
}
