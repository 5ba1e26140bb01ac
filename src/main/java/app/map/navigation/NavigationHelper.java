package app.map.navigation;

import android.content.Context;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;

import java.lang.reflect.Proxy;
import java.util.Collections;

/**
 * Turn-by-turn navigation from the current position to a point: the navigation engine plans the
 * drive route and, once it is planned, follows the device's position along it.
 */
public class NavigationHelper {

    public void navigate(Context context, double lat, double lng, boolean innerVoice) {
        navigate(context, lat, lng, innerVoice, null);
    }

    /** tag labels the planned route (the engine's label id). */
    public void navigate(Context context, double lat, double lng, boolean innerVoice, String tag) {
        AMapNavi navi = AMapNavi.getInstance(context.getApplicationContext());
        navi.setUseInnerVoice(innerVoice, false);
        navi.getNaviSetting().setLabelId(tag);
        // Only the route result matters here; the engine's other callbacks are ignored.
        AMapNaviListener[] listener = new AMapNaviListener[1];
        listener[0] = (AMapNaviListener) Proxy.newProxyInstance(AMapNaviListener.class.getClassLoader(),
                new Class<?>[]{AMapNaviListener.class}, (proxy, method, args) -> {
                    if (method.getName().startsWith("onCalculateRoute") && args != null && args[0] instanceof AMapCalcRouteResult) {
                        navi.removeAMapNaviListener(listener[0]);
                        if (method.getName().equals("onCalculateRouteSuccess")) {
                            navi.startNavi(AMapNavi.GPS);
                        }
                    }
                    if (method.getName().equals("equals")) return proxy == args[0];
                    if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
                    return null;
                });
        navi.addAMapNaviListener(listener[0]);
        // No start point: the engine starts from where the device is.
        navi.calculateDriveRoute(null, Collections.singletonList(new NaviLatLng(lat, lng)), null, 0);
    }
}
