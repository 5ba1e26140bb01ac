/*
 * Holds a scene string and a nested payload with a code, a mobile and drop-off details.
 */
package com.android.httplib.http.response.scantripbean;

import com.android.httplib.http.response.meterorderbean.DropOffBean;

/**
 * The fully qualified lombok.Data is needed here because the nested class named Data would clash
 * with an imported annotation.
 */
@lombok.Data
public class QrCodeInfoBean {

    private String scene;
    private Data data;

    @lombok.Data
    public static class Data {

        private String talkCode;
        private String passenMobile;
        private DropOffBean dropOffCodeResponse;

    }
}
