// Stand-in for the Android support library class the served SmartRefreshLayout AAR (built before AndroidX) links to: plain stand-in over its AndroidX successor.
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {
    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
