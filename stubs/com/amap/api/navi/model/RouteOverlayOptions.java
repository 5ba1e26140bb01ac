// Plain stand-in for AMap's com.amap.api.navi.model.RouteOverlayOptions: keeps the route textures and sizes it is given.
package com.amap.api.navi.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class RouteOverlayOptions {
    private Bitmap arrowOnTrafficRoute;
    private Bitmap passRoute;
    private Bitmap normalRoute;
    private Bitmap jamTraffic;
    private Bitmap smoothTraffic;
    private Bitmap slowTraffic;
    private Bitmap veryJamTraffic;
    private Bitmap unknownTraffic;
    private float lineWidth;
    private Rect rect;

    public void setArrowOnTrafficRoute(Bitmap bitmap) { this.arrowOnTrafficRoute = bitmap; }
    public Bitmap getArrowOnTrafficRoute() { return arrowOnTrafficRoute; }
    public void setPassRoute(Bitmap bitmap) { this.passRoute = bitmap; }
    public Bitmap getPassRoute() { return passRoute; }
    public void setNormalRoute(Bitmap bitmap) { this.normalRoute = bitmap; }
    public Bitmap getNormalRoute() { return normalRoute; }
    public void setJamTraffic(Bitmap bitmap) { this.jamTraffic = bitmap; }
    public void setSmoothTraffic(Bitmap bitmap) { this.smoothTraffic = bitmap; }
    public void setSlowTraffic(Bitmap bitmap) { this.slowTraffic = bitmap; }
    public void setVeryJamTraffic(Bitmap bitmap) { this.veryJamTraffic = bitmap; }
    public void setUnknownTraffic(Bitmap bitmap) { this.unknownTraffic = bitmap; }
    public void setLineWidth(float width) { this.lineWidth = width; }
    public float getLineWidth() { return lineWidth; }
    public void setRect(Rect rect) { this.rect = rect; }
    public Rect getRect() { return rect; }
}
