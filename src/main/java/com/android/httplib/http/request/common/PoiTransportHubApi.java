package com.android.httplib.http.request.common;

import com.hjq.http.config.IRequestApi;

/**
 * 功能描述： poi 列表
 */
public class PoiTransportHubApi implements IRequestApi {

    /**
     * The Lat.
     */
    private double lat ;

    /**
     * The Lng.
     */
    private double lng ;

    /**
     * Sets lat.
     *
     * @param lat the lat
     * @return this request
     */
    public PoiTransportHubApi setLat(double lat) {
        this.lat = lat;
        return this;
    }

    /**
     * Sets lng.
     *
     * @param lng the lng
     * @return this request
     */
    public PoiTransportHubApi setLng(double lng) {
        this.lng = lng;
        return this;
    }

    @Override
    public String getApi() {
        return "/common/dGetRecTransportHub";
    }
}
