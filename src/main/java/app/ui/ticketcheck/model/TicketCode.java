/*
 * Holds one code string, readable directly or through getCode.
 */
package app.ui.ticketcheck.model;

public class TicketCode {

    public String code;

    public String getCode() {
        return code;
    }
}
