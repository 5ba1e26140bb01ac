/*
 * Builds the body of a request to the scan-trip QR code endpoint, where the only parameter is
 * content, set through a chainable setter before sending.
 */
package com.android.httplib.http.request.scantrip;

import com.hjq.http.config.IRequestApi;

public class QrCodeInfoApi implements IRequestApi {

    private String content;

    @Override
    public String getApi() {
        return "/scanTrip/dPostScanQrCodeInfo";
    }

    public QrCodeInfoApi setContent(String content) {
        this.content = content;
        return this;
    }
}
