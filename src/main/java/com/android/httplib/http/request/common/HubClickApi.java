package com.android.httplib.http.request.common;

import com.hjq.http.config.IRequestApi;

/**
 * lat and lng here are boxed Doubles, unlike the primitive doubles in the other requests. An unset
 * coordinate stays null rather than becoming 0.0.
 */
public class HubClickApi implements IRequestApi {

    /**
     * The Event type.
     */
    private String eventType ;

    /**
     * The Lat.
     */
    private Double lat ;

    /**
     * The Lng.
     */
    private Double lng ;


    /**
     * Sets event type.
     *
     * @param eventType the event type
     * @return this request
     */
    public HubClickApi setEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }

    /**
     * Sets lat.
     *
     * @param lat the lat
     * @return this request
     */
    public HubClickApi setLat(Double lat) {
        this.lat = lat;
        return this;
    }

    /**
     * Sets lng.
     *
     * @param lng the lng
     * @return this request
     */
    public HubClickApi setLng(Double lng) {
        this.lng = lng;
        return this;
    }



    @Override
    public String getApi() {
        return "/hub/dClick";
    }
}
