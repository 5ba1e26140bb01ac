/*
 * Holds the parameters for one history detail request: a trip id string and a long time value,
 * each stored by a setter that returns this.
 */
package com.android.httplib.http.request.britelio;

import com.hjq.http.config.IRequestApi;

/**
 *
 * 历史等候 _详情
 */
public class BriteLioHistoryDetailApi implements IRequestApi {
    private String hubTripId;
    /**
     * Stays 0, the Java default for a long, if setTimeOn is never called.
     */
    private long timeOn;

    @Override
    public String getApi() {
        return "/briteLioHist/dGetHubWaitingHistoryDetail";
    }

    public BriteLioHistoryDetailApi setHubTripId(String hubTripId) {
        this.hubTripId = hubTripId;
        return this;
    }

    public BriteLioHistoryDetailApi setTimeOn(long timeOn) {
        this.timeOn = timeOn;
        return this;
    }
}
