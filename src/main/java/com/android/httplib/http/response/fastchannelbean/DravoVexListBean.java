/*
 * Holds one fast-channel entry as a Lombok @Data bean: its hours, location, order and queue
 * limits, and live counts.
 */
package com.android.httplib.http.response.fastchannelbean;

import lombok.Data;

@Data
public class DravoVexListBean {
    private String channelCode;
    private String channelName;
    private String endHours;
    private String fence;
    private String hubCode;
    private int id;
    private double lat;
    private double lng;
    private int maxOrderNum;
    private int maxQueueNum;
    private String note;
    private int point;
    private int realOrderNum;
    private int realQueueNum;
    private String startHours;
    private String status;
    private int validMinute;
    /**
     * A plain boolean that starts false and, like every other field here, takes part in the
     * generated equals and hashCode.
     */
    private boolean selected;
    private String notice;
    private String noticeImage;

    /**
     * Checked by the generated equals, so only another DravoVexListBean can compare equal.
     */
    public boolean canEqual(Object o) {
        return o instanceof DravoVexListBean;
    }
}
