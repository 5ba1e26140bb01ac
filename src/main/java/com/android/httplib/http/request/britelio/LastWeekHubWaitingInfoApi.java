/*
 * Takes no parameters; the only thing it supplies is the endpoint path returned by getApi.
 */
package com.android.httplib.http.request.britelio;

import com.hjq.http.config.IRequestApi;

/**
 *
 * 上周等候
 */
public class LastWeekHubWaitingInfoApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/briteLioHist/dGetLastWeekHubWaitingInfo";
    }

}
