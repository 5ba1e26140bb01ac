// Stand-in for the Android support library class the served SmartRefreshLayout AAR (built before AndroidX) links to: plain stand-in over its AndroidX successor.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
