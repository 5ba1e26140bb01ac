package com.android.httplib.http.request.common;

import com.hjq.http.config.IRequestApi;

/**
 * The fields and setters match PhvDriverTripHeatMapApi and only the path differs. A parameter
 * added to one should be added to the other.
 */
public class DriverTripHeatMapApi implements IRequestApi {

    /**
     * The Heat trip type.
     */
    private String heatTripType ;

    /**
     * The Lat.
     */
    private double lat ;

    /**
     * The Lng.
     */
    private double lng ;

    /**
     * The Request mark.
     */
    private long requestMark ;

    @Override
    public String getApi() {
        return "/common/dGetDriverTripHeatmap";
    }

    /**
     * Sets heat trip type.
     *
     * @param heatTripType the heat trip type
     * @return this request
     */
    public DriverTripHeatMapApi setHeatTripType(String heatTripType) {
        this.heatTripType = heatTripType;
        return this;
    }

    /**
     * Sets lat.
     *
     * @param lat the lat
     * @return this request
     */
    public DriverTripHeatMapApi setLat(double lat) {
        this.lat = lat;
        return this;
    }

    /**
     * Sets lng.
     *
     * @param lng the lng
     * @return this request
     */
    public DriverTripHeatMapApi setLng(double lng) {
        this.lng = lng;
        return this;
    }

    /**
     * Sets request mark.
     *
     * @param requestMark the request mark
     * @return this request
     */
    public DriverTripHeatMapApi setRequestMark(long requestMark) {
        this.requestMark = requestMark;
        return this;
    }
}
