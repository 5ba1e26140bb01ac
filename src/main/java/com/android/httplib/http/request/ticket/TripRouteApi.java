/*
 * Describes the upload of the pickup and planned routes for the trip identified by vmId, posted as
 * JSON to the ticket host under /api. Content-Type goes as a header.
 */
package com.android.httplib.http.request.ticket;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

import java.util.List;

public class TripRouteApi implements IRequestServer, IRequestApi {

    @HttpHeader
    @com.hjq.http.annotation.HttpRename("Content-Type")
    private String Content_Type = "application/json";
    /**
     * Each inner list becomes a JSON array, so a two-point route like [[a, b], [c, d]] is sent
     * exactly as nested arrays. A route that is never set stays null.
     */
    private List<List<Double>> pickupRoute;
    private List<List<Double>> planRoute;
    private String vmId;

    @Override
    public String getApi() {
        return "/bus/postTripRoute";
    }

    @Override
    public com.hjq.http.model.BodyType getBodyType() {
        return com.hjq.http.model.BodyType.JSON;
    }

    @Override
    public String getHost() {
        return com.android.httplib.http.model.Hosts.ticket() + "/api";
    }

    public TripRouteApi setPickupRoute(List<List<Double>> pickupRoute) {
        this.pickupRoute = pickupRoute;
        return this;
    }

    public TripRouteApi setPlanRoute(List<List<Double>> planRoute) {
        this.planRoute = planRoute;
        return this;
    }

    public TripRouteApi setVmId(String vmId) {
        this.vmId = vmId;
        return this;
    }
}
