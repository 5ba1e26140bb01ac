/*
 * Three strings, the passenger count among them stored as text, with Lombok accessors.
 */
package app.flight.bean;

import lombok.Data;

@Data
public class QueuingBean {

    private String passengerNum;
    private String planTime;
    private String departureArrival;
}
