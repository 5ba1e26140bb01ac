/*
 * Holds a response made of a note and a list of channel entries, each with location, opening
 * hours, order and queue limits and counts, point, status and notice text. Lombok @Data generates
 * accessors, equals, hashCode and toString for both classes, and skips any method already written
 * by hand.
 */
package com.android.httplib.http.response.fastchannelbean;

import java.util.List;

import lombok.Data;

@Data
public class DravoVexListV2Bean {


    private String note;
    private List<mList> list;

    /**
     * Lombok's generated equals checks canEqual on the other object, so two objects compare equal
     * only if both are this type.
     */
    public boolean canEqual(Object o) {
        return o instanceof DravoVexListV2Bean;
    }


    @Data
    public static class mList {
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

        /**
         * Lombok leaves existing methods alone, so this hand-written accessor stands in for the
         * generated one.
         */
        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        private int point;
        private int realOrderNum;
        private int realQueueNum;
        private String startHours;
        private String status;
        private int validMinute;
        private String notice;
        private String noticeImage;

        public boolean canEqual(Object o) {
            return o instanceof mList;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getNoticeImage() {
            return noticeImage;
        }

        public void setNoticeImage(String noticeImage) {
            this.noticeImage = noticeImage;
        }
    }

}
