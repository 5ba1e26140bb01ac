/*
 * Pairs a time string with content text; Lombok generates getters, setters and equality.
 */
package app.flight.bean;

import lombok.Data;

@Data
public class AnnouncementBean {

    private String announceTime;
    private String announceContent;
}
