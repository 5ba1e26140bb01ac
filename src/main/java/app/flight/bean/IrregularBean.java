/*
 * Holds one time-slice string with planned and actual int counts, via Lombok.
 */
package app.flight.bean;

import lombok.Data;

@Data
public class IrregularBean {

    private String timeCarve;
    private int planNum;
    private int actualNum;
}
