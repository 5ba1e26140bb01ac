/*
 * Serializable summary row for one queued board's trip, with times and start and end stamps;
 * Lombok supplies accessors and all-field equality.
 */
package com.android.httplib.http.response.hubwaitbean;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class BriteLioHistoryListBean implements Serializable {
    private String boardName;  // 排队桩部件名称
    private String hubTripId; // 站内排队ID
    private long timeOn;//排队时间
    private int timeSave;//正常时间
    private int timeWait;//等待时间
    /**
     * Defaults to true when constructed, unlike the other fields, which start at zero or null.
     */
    private boolean virtual = true;
    private int dayofMonth;
    /**
     * 开始时间
     */
    private long startTime;
    /**
     * 结束时间
     */
    private long endTime;

}
