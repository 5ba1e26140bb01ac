// Stand-in for the Android support library class the served SmartRefreshLayout AAR (built before AndroidX) links to: plain stand-in over its AndroidX successor.
package android.support.v4.view;

import android.content.Context;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }
}
