package com.android.httplib.http.request.meterorder;

import b.j.d.n.c_2;

/**
 * Request for /meterorder/dGetDropOff. dropOffCode stays null until setDropOffCode is called.
 */
public class DropOffApi implements c_2 {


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
