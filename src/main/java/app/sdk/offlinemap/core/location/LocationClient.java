/*
 * Passes AMap location results on to an Inner_3dMap_locationListener. The constructor registers
 * deliver as the client's only listener, and setLocationOption copies the interval and the
 * once-only flag into a new client option. startLocation, stopLocation and onDestroy go straight
 * to the client. Each result is wrapped in an Inner_3dMap_location that carries the result's error
 * code. Results that arrive before a listener is set or after onDestroy are dropped.
 */
package app.sdk.offlinemap.core.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.autonavi.amap.mapcore.Inner_3dMap_location;
import com.autonavi.amap.mapcore.Inner_3dMap_locationListener;
import com.autonavi.amap.mapcore.Inner_3dMap_locationOption;

/**
 * The map SDK's own locator for the logistics layer: fixes of the AMap location client, handed on
 * as Inner_3dMap_location with their error code, at the option's interval or once.
 */
public class LocationClient {
    private final AMapLocationClient client;
    private Inner_3dMap_locationListener listener;

    public LocationClient(Context context) {
        client = new AMapLocationClient(context);
        // This is registered once here. deliver reads the listener field on each result, so
        // setLocationListener works both before and after startLocation.
        client.setLocationListener(this::deliver);
    }

    public void setLocationListener(Inner_3dMap_locationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(Inner_3dMap_locationOption option) {
        // Only the interval and the once-only flag are copied; every other option keeps the value
        // of a newly built AMapLocationClientOption.
        AMapLocationClientOption amapOption = new AMapLocationClientOption();
        amapOption.setInterval(option.getInterval());
        amapOption.setOnceLocation(option.isOnceLocation());
        client.setLocationOption(amapOption);
    }

    public void startLocation() {
        client.startLocation();
    }

    public void stopLocation() {
        client.stopLocation();
    }

    public void onDestroy() {
        client.onDestroy();
        // With the listener cleared, any result delivered after destroy ends at the null check in
        // deliver.
        listener = null;
    }

    private void deliver(AMapLocation fix) {
        // The listener is read into a local once, so an onDestroy between the check and the call
        // cannot turn it null.
        Inner_3dMap_locationListener l = listener;
        if (l == null || fix == null) {
            return;
        }
        Inner_3dMap_location location = new Inner_3dMap_location(fix);
        // Failed results are passed on too, carrying their error code, so the listener has to
        // check the code itself.
        location.setErrorCode(fix.getErrorCode());
        l.onLocationChanged(location);
    }
}
