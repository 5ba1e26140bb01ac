/*
 * Eight string and two int flight fields; Lombok @Data generates accessors despite package-private
 * access.
 */
package app.flight.bean;

import lombok.Data;

@Data
public class ScreensBean {

    int logoResId;
    String order;
    String flightNumber;
    String departureArrival;
    String planTime;
    String actualTime;
    String delayed;
    String terminal;
    int status;
    String passengers;
}
