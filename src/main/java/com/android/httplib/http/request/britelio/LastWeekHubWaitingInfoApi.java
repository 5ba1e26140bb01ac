package com.android.httplib.http.request.britelio;

import b.j.d.n.c_2;

/**
 *
 * 上周等候
 */
public class LastWeekHubWaitingInfoApi implements c_2 {

    /**
     * The class has no fields and supplies only its path.
     */
    @Override
    public String getApi() {
        return "/briteLioHist/dGetLastWeekHubWaitingInfo";
    }

}
