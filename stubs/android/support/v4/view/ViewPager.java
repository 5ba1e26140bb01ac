// Plain stand-in: the android.support name that SmartRefreshLayout's served AAR (compiled for the support library) calls, on its AndroidX class.
package android.support.v4.view;

import android.content.Context;

/** Only tested against (instanceof): the app's pagers are AndroidX ones. */
public class ViewPager extends androidx.viewpager.widget.ViewPager {
    public ViewPager(Context context) {
        super(context);
    }
}
