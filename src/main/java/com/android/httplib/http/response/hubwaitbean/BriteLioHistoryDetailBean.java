/*
 * Holds one board's detailed waiting history as nested data classes: board-level totals, a
 * per-minute power-on series, and for each queued board its own per-minute wait series. Lombok
 * generates accessors, toString and equals/hashCode at every level, so equality compares the
 * nested lists element by element.
 */
package com.android.httplib.http.response.hubwaitbean;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 站内等待-历史记录-详细
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class BriteLioHistoryDetailBean {

    private String             boardCode;
    private String             boardName;
    /**
     * Wait time is a double while the saved time is an int, so fractional wait values are kept
     * only here.
     */
    private double             timeWait;
    private int                timeSave;
    private long               timeOn;
    private List<SumOnArray>   sumOnArray;
    private List<HubBoardArray> hubBoardArray;



    /**
     * 站内等待-历史记录-详细 总上电时间
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class SumOnArray{

        private long               time;//时间戳,(当天第几分钟）
        private int                sumOn;//上电时间,0 表示未上电,分钟为单位

    }

    /**
     * 站内等待-历史记录-详细 站内排队设备统计
     */
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class HubBoardArray{

        private String             boardName;//排队桩的部件名称
        private List<TimeWaitArray> timeWaitArray;
        /**
         * 站内等待-历史记录-详细 排队桩总上电时间
         */
        @Getter
        @Setter
        @ToString
        @EqualsAndHashCode
        public static class TimeWaitArray{

            private long               time;//(时间戳,(当天第几分钟）)
            /**
             * Unlike sumOn in SumOnArray, this is a double, so fractional values can be held.
             */
            private double             timeWait;//(上电时间,0 表示未上电,分钟为单位,排队桩总利用率)
        }

    }
}
