package com.android.httplib.http.request.transport;

import com.hjq.http.config.IRequestApi;

/**
 * One transport hub's detail (PoiTransportHubBean) seen from the driver's position; otw with the
 * notifyId of a shortage alert tells the server the driver answered it.
 */
public class TransportHubDetailApi implements IRequestApi {

    private String hubCode;
    private double lat;
    private double lng;
    private String notifyId;
    private boolean otw;
    private String requestMark;

    @Override
    public String getApi() {
        return "/transport/dGetTransportHubDetail";
    }

    public TransportHubDetailApi setHubCode(String hubCode) {
        this.hubCode = hubCode;
        return this;
    }

    public TransportHubDetailApi setLat(double lat) {
        this.lat = lat;
        return this;
    }

    public TransportHubDetailApi setLng(double lng) {
        this.lng = lng;
        return this;
    }

    public TransportHubDetailApi setNotifyId(String notifyId) {
        this.notifyId = notifyId;
        return this;
    }

    public TransportHubDetailApi setOtw(boolean otw) {
        this.otw = otw;
        return this;
    }

    public TransportHubDetailApi setRequestMark(String requestMark) {
        this.requestMark = requestMark;
        return this;
    }
}
