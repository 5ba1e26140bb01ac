// Plain stand-in for AMap's com.amap.api.navi.view.DriveWayView: a navigation widget; an empty plain view.
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DriveWayView extends View {
    public DriveWayView(Context context) {
        super(context);
    }

    public DriveWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
