/*
 * Pairs a delay-time string with an int count; Lombok generates all accessors.
 */
package app.flight.bean;

import lombok.Data;

@Data
public class ImplementDelayBean {

    private String delayTime;
    private int times;
}
