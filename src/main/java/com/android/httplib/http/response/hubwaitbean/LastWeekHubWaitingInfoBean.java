/*
 * Carries last week's date range with normal and waiting times; Lombok generates accessors,
 * toString and all-field equals/hashCode.
 */
package com.android.httplib.http.response.hubwaitbean;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 获取上周利用率
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class LastWeekHubWaitingInfoBean {

    private long   endDate;
    private long   startDate;
    private int    timeSave; //正常时间
    private int    timeWait; //等待时间

}
