package com.android.httplib.http.request.taxistand;

import b.j.d.n.c_2;

/**
 * Holds only standId. If setStandId is never called, standId stays null.
 */
public class StandTripDataApi implements c_2 {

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
