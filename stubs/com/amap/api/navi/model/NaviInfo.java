// Plain stand-in for AMap's com.amap.api.navi.model.NaviInfo: what is left of the route, as the engine reports it.
package com.amap.api.navi.model;

public class NaviInfo {
    private final int pathRetainDistance;
    private final int pathRetainTime;
    private final int curStep;
    private final int curStepRetainDistance;
    private final int curStepRetainTime;
    private final String currentRoadName;

    public NaviInfo(int pathRetainDistance, int pathRetainTime, int curStep, int curStepRetainDistance, int curStepRetainTime, String currentRoadName) {
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
        this.curStep = curStep;
        this.curStepRetainDistance = curStepRetainDistance;
        this.curStepRetainTime = curStepRetainTime;
        this.currentRoadName = currentRoadName;
    }

    /** Metres left to the destination. */
    public int getPathRetainDistance() { return pathRetainDistance; }
    /** Seconds left to the destination. */
    public int getPathRetainTime() { return pathRetainTime; }
    public int getCurStep() { return curStep; }
    public int getCurStepRetainDistance() { return curStepRetainDistance; }
    public int getCurStepRetainTime() { return curStepRetainTime; }
    public String getCurrentRoadName() { return currentRoadName; }
}
