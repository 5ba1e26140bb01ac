/*
 * Check-out request that carries one int id, set through a setter that returns this for chaining.
 */
package com.android.httplib.http.request.checkin;

import com.hjq.http.config.IRequestApi;

/**
 * 功能描述： 签出
 */
public class CheckinCheckOutApi implements IRequestApi {
    public CheckinCheckOutApi setId(int id) {
        this.id = id;
        return this;
    }

    /**
     * Stays 0 if setId is never called.
     */
    private int id ;
    @Override
    public String getApi() {
        return "/checkIn/driverHubCheckOut";
    }
}
