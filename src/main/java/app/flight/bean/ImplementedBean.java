/*
 * Holds time point and period strings plus planned and actual int counts.
 */
package app.flight.bean;

import lombok.Data;

@Data
public class ImplementedBean {

    private String timePoint;
    private String timePeriod;
    private int planNum;
    private int actualNum;
}
