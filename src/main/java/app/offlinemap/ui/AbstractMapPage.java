/*
 * Base for pages of the offline map activity. Subclasses build their layout, bind and refresh
 * views, and release resources. The base supplies density conversion and a screen-show call, both
 * of which use the activity given through setActivity.
 */
package app.offlinemap.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.maps.offlinemap.OfflineMapActivity;

public abstract class AbstractMapPage {
    public OfflineMapActivity activity = null;
    public  abstract RelativeLayout createLayout();
    public final int dpToPx(float dpValue) {
        if (activity != null) {
            // Scale is densityDpi over 160; at 480 dpi scale is 3, so 10 dp gives 30.5, truncated
            // to 30 px. The added 0.5 rounds positive values to nearest.
            float scale = activity.getResources().getDisplayMetrics().densityDpi / (float) 160;
            return (int) (dpValue * scale + 0.5f);
        } else {
            // Without an activity there is no density, so dp is returned as pixels, truncated.
            return (int) dpValue;
        }
    }

    public final void setActivity(OfflineMapActivity activity) {
        this.activity = activity;
    }

    /**
     * setActivity must have been called first, since this dereferences activity directly.
     */
    public final void showScreen() {
        activity.showScr();
    }

    public abstract void release();

    /**
     * Defaults to true; subclasses may override to report the page unavailable.
     */
    public boolean isAvailable() {
        return true;
    }

    public abstract void bindView(View contentView);

    public abstract void refresh();
}
