package com.android.httplib.http.request.scantrip;

import b.j.d.n.c_2;

public class QrCodeInfoApi implements c_2 {

    private String content;

    @Override
    public String getApi() {
        return "/scanTrip/dPostScanQrCodeInfo";
    }

    /**
     * Returns this so calls can be chained. The content is stored as given, and null is accepted.
     */
    public QrCodeInfoApi setContent(String content) {
        this.content = content;
        return this;
    }
}
