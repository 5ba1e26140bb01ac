/*
 * Finish-task request. The task detail id is an ordinary field, while latitude and longitude are
 * marked with HttpHeader, so the library sends them as headers rather than with the other
 * parameters. All setters return this for chaining.
 */
package com.android.httplib.http.request.dispatchspots;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;

public class FinishTaskApi implements IRequestApi {
    public FinishTaskApi setTaskDetailId(String taskDetailId) {
        this.taskDetailId = taskDetailId;
        return this;
    }

    private String taskDetailId ;

    @HttpHeader
    private double REQ_LAT ;

    public FinishTaskApi setREQ_LAT(double REQ_LAT) {
        this.REQ_LAT = REQ_LAT;
        return this;
    }

    public FinishTaskApi setREQ_LNG(double REQ_LNG) {
        this.REQ_LNG = REQ_LNG;
        return this;
    }

    @HttpHeader
    private double REQ_LNG ;

    @Override
    public String getApi() {
        return "/dispatchspots/finishTask";
    }
}
