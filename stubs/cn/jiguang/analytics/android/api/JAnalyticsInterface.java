// JPush JAnalytics SDK entry point: plain stand-in; keeps the debug mode and the init context it is given.
package cn.jiguang.analytics.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class JAnalyticsInterface {
    /** The last value passed to setDebugMode, or null before any call. */
    public static Boolean debugMode;
    /** The context of the last init call, or null before any call. */
    public static Context initContext;
    /** The ids of the count events reported, in order. */
    public static final List<String> EVENTS = new ArrayList<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initContext = context;
    }

    public static void onEvent(Context context, CountEvent event) {
        EVENTS.add(event.eventId);
    }
}
