package com.android.httplib.http.request.ticket;

import b.j.d.k.a_2;
import b.j.d.n.c_2;
import b.j.d.n.i;

import java.util.List;

public class TripRouteApi implements i, c_2 {

    @a_2
    @b.j.d.k.c_2("Content-Type")
    private String Content_Type = "application/json";
    /**
     * Each inner list is one point, and the order of coordinates within a point is not fixed here.
     * Both routes are stored by reference, not copied.
     */
    private List<List<Double>> pickupRoute;
    private List<List<Double>> planRoute;
    private String vmId;

    @Override
    public String getApi() {
        return "/bus/postTripRoute";
    }

    @Override
    public b.j.d.q.a_2 getBodyType() {
        return b.j.d.q.a_2.JSON;
    }

    @Override
    public String getHost() {
        return "https://api.maas.example/cdtoccmaas/v1/app/maas/api";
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
