// Stand-in for the Android support library class the served SmartRefreshLayout AAR (built before AndroidX) links to: plain stand-in over its AndroidX successor.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static boolean isNestedScrollingEnabled(View view) {
        return androidx.core.view.ViewCompat.isNestedScrollingEnabled(view);
    }
}
