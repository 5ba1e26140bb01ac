// Plain stand-in for AMap's com.amap.api.services.route.DriveStep: one leg of a drive with its line and traffic stretches.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DriveStep {
    private List<LatLonPoint> polyline = new ArrayList<>();
    private List<TMC> tmcs = new ArrayList<>();
    private String instruction;
    private String road;
    private String action;
    private float distance;
    private float duration;

    public List<LatLonPoint> getPolyline() { return polyline; }
    public void setPolyline(List<LatLonPoint> polyline) { this.polyline = polyline; }
    public List<TMC> getTMCs() { return tmcs; }
    public void setTMCs(List<TMC> tmcs) { this.tmcs = tmcs; }
    /**
     * Instruction, road and action have no setters in this stub, so they stay null, whereas AMap's
     * service fills them in for each step.
     */
    public String getInstruction() { return instruction; }
    public String getRoad() { return road; }
    public String getAction() { return action; }
    /** Metres. */
    public float getDistance() { return distance; }
    public void setDistance(float distance) { this.distance = distance; }
    /** Seconds. */
    public float getDuration() { return duration; }
    public void setDuration(float duration) { this.duration = duration; }
}
