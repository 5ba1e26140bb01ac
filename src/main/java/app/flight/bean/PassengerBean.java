/*
 * Holds time point and period strings with an int passenger count.
 */
package app.flight.bean;

import lombok.Data;

@Data
public class PassengerBean {

    private String timePoint;
    private String timePeriod;
    private int passengerNum;
}
