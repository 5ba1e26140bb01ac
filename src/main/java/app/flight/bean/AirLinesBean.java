/*
 * Mutable holder of an airline name and two int counts, with Lombok-generated accessors.
 */
package app.flight.bean;

import lombok.Data;

@Data
public class AirLinesBean {

    private String airline;
    private int implemented;
    private int toBeImplemented;
}
