/*
 * Describes a query for a single stand's trip data, keyed only by standId. The request goes to the
 * default host.
 */
package com.android.httplib.http.request.taxistand;

import com.hjq.http.config.IRequestApi;

public class StandTripDataApi implements IRequestApi {

    private String standId;

    @Override
    public String getApi() {
        return "/taxiStand/dGetStandTripData";
    }

    public StandTripDataApi setStandId(String standId) {
        this.standId = standId;
        return this;
    }
}
