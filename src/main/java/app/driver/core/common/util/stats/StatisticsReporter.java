package app.driver.core.common.util.stats;

import android.content.Context;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

/**
 * Reports a named user event to the analytics service as a count event.
 */
public final class StatisticsReporter {

    private StatisticsReporter() {
    }

    public static void report(Context context, String eventId) {
        JAnalyticsInterface.onEvent(context, new CountEvent(eventId));
    }
}
