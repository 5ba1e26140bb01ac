package com.android.httplib.http.request.dispatchspots;

import b.j.d.k.a_2;
import com.hjq.http.config.IRequestApi;

public class FinishTaskApi implements IRequestApi {
    public FinishTaskApi setTaskDetailId(String taskDetailId) {
        this.taskDetailId = taskDetailId;
        return this;
    }

    private String taskDetailId ;

    @a_2
    private double REQ_LAT ;

    public FinishTaskApi setREQ_LAT(double REQ_LAT) {
        this.REQ_LAT = REQ_LAT;
        return this;
    }

    public FinishTaskApi setREQ_LNG(double REQ_LNG) {
        this.REQ_LNG = REQ_LNG;
        return this;
    }

    @a_2
    private double REQ_LNG ;

    @Override
    public String getApi() {
        return "/dispatchspots/finishTask";
    }
}
