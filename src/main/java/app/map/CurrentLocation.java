/*
 * Starts the location client in high-accuracy mode with a 2000 ms interval as soon as it is
 * constructed, and publishes each good fix through static fields and an event bus.
 * onLocationChanged replaces the static location with a new LocationInfo that carries the current
 * language tag, then posts the event. stop ends updates and releases the client.
 */
package app.map;

import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.Locale;

import common.event.MessageEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the device's latest position from the location client; every fix is posted as
 * "POSITIONING_TIMES" for the screens that act on a new position.
 */
public class CurrentLocation implements AMapLocationListener {

    /** The latest fix, or null before the first one. */
    public static volatile LocationInfo location;
    /**
     * Set by every constructor call, so it points at the newest object.
     */
    public static volatile CurrentLocation instance;

    private final AMapLocationClient client;

    public CurrentLocation(Activity activity) {
        instance = this;
        // The client is given the application context, not the activity itself.
        client = new AMapLocationClient(activity.getApplicationContext());
        client.setLocationOption(new AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setInterval(2000));
        client.setLocationListener(this);
        client.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation fix) {
        // Null fixes and fixes with an error code are dropped, so location keeps the last good fix
        // and no event is posted for them.
        if (fix != null && fix.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            location = new LocationInfo(fix.getLatitude(), fix.getLongitude(), Locale.getDefault().toLanguageTag());
            EventBus.getDefault().post(new MessageEvent("POSITIONING_TIMES"));
        }
    }

    public double latitude() {
        // Before any fix this returns 0 for both coordinates, which is also a real position; test
        // location for null to tell "no fix yet" apart.
        return location == null ? 0 : location.getLatitude();
    }

    public double longitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public void stop() {
        client.stopLocation();
        client.onDestroy();
    }
}
