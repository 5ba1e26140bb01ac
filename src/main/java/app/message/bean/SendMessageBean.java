/*
 * Holds the parsed JSON message payload, with nested data and param objects. Every level is
 * Serializable so the whole bean can travel as an Intent extra. Lombok's @Data makes the
 * accessors.
 */
package app.message.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class SendMessageBean implements Serializable {


    private String uid;
    private String msgType;
    private MessageData data;


    @Data
    public static class MessageData implements Serializable{

        private long time;
        private String title;
        private String detail;
        private MessageParam param;

        /**
         * Lombok does not generate toString when one is written, so these labels are what appear
         * in logs.
         */
        @Override
        public String toString() {
            return "SendMessageBean.Data(time=" + getTime() + ", title=" + getTitle() + ", detail=" + getDetail()
                    + ", param=" + getParam() + ")";
        }

        @Data
        public static class MessageParam implements Serializable {
            private String tripId;
            private String transId;

            @Override
            public String toString() {
                return "SendMessageBean.Data.Param(tripId=" + getTripId() + ", transId=" + getTransId() + ")";
            }
        }

    }


}
