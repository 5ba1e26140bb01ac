/*
 * Describes a periodic arrival-time update for the trip identified by vmId, posted as JSON to the
 * ticket host under /api. It carries the current position list, the planned arrival time, the
 * remaining distance and time, the vehicle number and a rotation angle. Every field except
 * Content-Type becomes a body key with the same name.
 */
package com.android.httplib.http.request.ticket;

import com.hjq.http.annotation.HttpHeader;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestServer;

import java.util.List;

public class UpdateArrivalTimeApi implements IRequestServer, IRequestApi {

    @HttpHeader
    @com.hjq.http.annotation.HttpRename("Content-Type")
    private String Content_Type = "application/json";
    /**
     * Sent as a JSON array of numbers, for example [a, b], in the order given. It is null if never
     * set.
     */
    private List<Double> crtGnss;
    /**
     * These are primitive numbers, so the time and mileage fields default to 0 when they are not
     * set.
     */
    private long gdPlanArrivalTime;
    private double remainingMileage;
    private long remainingTime;
    private String vehicleNo;
    /**
     * A float, so the value is serialized with float precision rather than double.
     */
    private float vehicleRotateAngle;
    private String vmId;

    @Override
    public String getApi() {
        return "/bus/updateArrivalTime";
    }

    @Override
    public com.hjq.http.model.BodyType getBodyType() {
        return com.hjq.http.model.BodyType.JSON;
    }

    @Override
    public String getHost() {
        return com.android.httplib.http.model.Hosts.ticket() + "/api";
    }

    public UpdateArrivalTimeApi setCrtGnss(List<Double> crtGnss) {
        this.crtGnss = crtGnss;
        return this;
    }

    public UpdateArrivalTimeApi setGdPlanArrivalTime(long gdPlanArrivalTime) {
        this.gdPlanArrivalTime = gdPlanArrivalTime;
        return this;
    }

    public UpdateArrivalTimeApi setRemainingMileage(double remainingMileage) {
        this.remainingMileage = remainingMileage;
        return this;
    }

    public UpdateArrivalTimeApi setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
        return this;
    }

    public UpdateArrivalTimeApi setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
        return this;
    }

    public UpdateArrivalTimeApi setVehicleRotateAngle(float vehicleRotateAngle) {
        this.vehicleRotateAngle = vehicleRotateAngle;
        return this;
    }

    public UpdateArrivalTimeApi setVmId(String vmId) {
        this.vmId = vmId;
        return this;
    }
}
