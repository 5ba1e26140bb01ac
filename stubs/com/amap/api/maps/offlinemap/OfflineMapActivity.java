// Plain stand-in for AMap's com.amap.api.maps.offlinemap.OfflineMapActivity: the offline-map screen; it has no pages to show.
package com.amap.api.maps.offlinemap;

import android.app.Activity;

public class OfflineMapActivity extends Activity {
    /** Shows the current page; the stand-in has no offline-map pages. */
    public void showScr() {
    }
}
