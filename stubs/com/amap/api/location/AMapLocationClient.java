// Plain stand-in for AMap's com.amap.api.location.AMapLocationClient: reports the run's position (stub.device.RunLocation).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import stub.device.RunLocation;

/**
 * After startLocation the listener gets a fix of the run's position on the main thread: once when the option asks for
 * one location, else every option interval (at least 1 s) until stopLocation or onDestroy.
 */
public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private AMapLocation lastKnown;
    private boolean started;
    private final Runnable locate = this::locate;

    public AMapLocationClient(Context context) {
    }

    /** The privacy consent calls; the stand-in reports the set position either way. */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public AMapLocation getLastKnownLocation() {
        return lastKnown;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void locate() {
        if (!started) return;
        lastKnown = RunLocation.fill(new AMapLocation("lbs"));
        if (listener != null) listener.onLocationChanged(lastKnown);
        if (option.isOnceLocation()) {
            started = false;
        } else {
            handler.postDelayed(locate, Math.max(1000, option.getInterval()));
        }
    }
}
