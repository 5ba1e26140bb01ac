/*
 * Shares one location client across callers. getInstance lazily builds the singleton with
 * double-checked locking over the volatile instance field. initLocation configures continuous
 * high-accuracy updates and routes them through internalListener. That listener fans each valid
 * fix out to the registered LocationListeners. Callers start and stop updates explicitly, and
 * destroy tears everything down so the next getInstance builds a fresh provider.
 */
package app.navi.location;

import android.content.Context;

import app.sdk.offlinemap.core.location.LocationClient;

import com.autonavi.amap.mapcore.Inner_3dMap_location;
import com.autonavi.amap.mapcore.Inner_3dMap_locationListener;
import com.autonavi.amap.mapcore.Inner_3dMap_locationOption;

import java.util.ArrayList;
import java.util.List;

public class LocationProvider {
    public static volatile LocationProvider instance;
    public List<LocationListener> listeners = new ArrayList<>();
    public LocationClient locationClient;
    public Inner_3dMap_locationOption locationOption;

    /**
     * Returns null without creating anything when no instance exists and context is null; once
     * created, context is ignored.
     */
    public static LocationProvider getInstance(Context context){
        if(null==instance){
            synchronized (LocationProvider.class) {
                if(null==instance){
                    if(null==context){
                        return null;
                    }
                    instance   =  new LocationProvider(context);
                }
            }
        }
        return instance;
    }
    /**
     * Field initializers, including internalListener, run before this body, so initLocation
     * registers a non-null listener.
     */
    public LocationProvider(Context context){
        initLocation(context);
    }
    public final void initLocation(Context context){
        // Only configures once; after destroy nulls locationClient, calling this again builds a
        // new client.
        if(null==locationClient){
            locationClient =  new LocationClient(context);
            locationOption = new Inner_3dMap_locationOption();
            locationClient.setLocationListener(internalListener);
            //设置定位间隔,单位毫秒
            locationOption.setInterval(2000);
            //设置定位模式为高精度模式
            locationOption.setLocationMode(Inner_3dMap_locationOption.Inner_3dMap_Enum_LocationMode.Hight_Accuracy);
            //设置是否只定位一次
            locationOption.setOnceLocation(false);
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
        }
    }
    public final void startLocation(){
        if(null!=locationClient) locationClient.startLocation();
    }
    public final void stopLocation(){
        if(null!=locationClient){
            locationClient.stopLocation();
        }
    }

    /**
     * Recreates the list if destroy cleared it, and skips a listener already registered so it is
     * never notified twice.
     */
    public final void addListener(LocationListener listener) {
        if(null==listeners)
            listeners = new ArrayList<>();

        synchronized (listeners){
            if(!listeners.contains(listener)){
                listeners.add(listener);
            }
        }
    }

    public final void removeListener(LocationListener listener) {
        if(null==listeners)
            return;
        synchronized (listeners){
            listeners.remove(listener);
        }
    }

    public final void destroy() {
        try {
            if(null!=locationClient){
                locationClient.onDestroy();
                locationClient =null;
            }
            if(null!=listeners){
                listeners.clear();
                listeners =null;
            }
            // Clearing the singleton makes the next getInstance call construct a new provider.
            instance =null;
        }catch (Throwable t){
            t.printStackTrace();
        }
    }
    public interface LocationListener{
        void onLocation(Inner_3dMap_location location);
    }

    /**
     * The order of checks keeps listeners from seeing bad fixes. Fixes with a non-zero error code
     * are dropped, and so is any fix where latitude or longitude is exactly 0.
     */
    public Inner_3dMap_locationListener internalListener = new Inner_3dMap_locationListener() {
        @Override
        public final void onLocationChanged(Inner_3dMap_location amapLocation) {
            if (amapLocation.getErrorCode() == 0) {
                double lat = amapLocation.getLatitude();
                double lng = amapLocation.getLongitude();
                if (0 == lat || 0 == lng) {
                    return;
                }
                if(null==listeners||listeners.size()<=0){
                    return;
                }
                // Holding the list lock while iterating blocks add and remove from other threads
                // during delivery. Each listener's exception is caught so the rest still receive
                // the fix.
                synchronized (listeners){
                    for (int i = 0; i < listeners.size(); i++) {
                        try {
                            LocationListener listener = listeners.get(i);
                            listener.onLocation(amapLocation);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            }
        }
    };
}
