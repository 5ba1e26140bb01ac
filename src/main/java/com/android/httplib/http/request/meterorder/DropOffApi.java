/*
 * Holds one drop-off code string for the path from getApi; it is null until setDropOffCode is
 * called.
 */
package com.android.httplib.http.request.meterorder;

import com.hjq.http.config.IRequestApi;

public class DropOffApi implements IRequestApi {


    private String dropOffCode;


    @Override
    public String getApi() {
        return "/meterorder/dGetDropOff";
    }

    public DropOffApi setDropOffCode(String dropOffCode) {
        this.dropOffCode = dropOffCode;
        return this;
    }
}
