// Plain stand-in for AMap's com.amap.api.services.route.DrivePath: a drive made of steps.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DrivePath {
    private List<DriveStep> steps = new ArrayList<>();
    private float distance;
    private long duration;

    public List<DriveStep> getSteps() { return steps; }
    public void setSteps(List<DriveStep> steps) { this.steps = steps; }
    /** Metres. */
    public float getDistance() { return distance; }
    public void setDistance(float distance) { this.distance = distance; }
    /** Seconds. */
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
}
