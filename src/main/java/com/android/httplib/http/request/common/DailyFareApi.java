/*
 * Path-only request for the daily fare endpoint; it declares no parameters.
 */
package com.android.httplib.http.request.common;

import com.hjq.http.config.IRequestApi;

public class DailyFareApi implements IRequestApi {

    @Override
    public String getApi() {
        return "/common/dGetDailyFareWithFuture";
    }
}
