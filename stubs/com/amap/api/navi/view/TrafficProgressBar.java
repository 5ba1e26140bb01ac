// Plain stand-in for AMap's com.amap.api.navi.view.TrafficProgressBar: a navigation widget; an empty plain view.
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TrafficProgressBar extends View {
    public TrafficProgressBar(Context context) {
        super(context);
    }

    public TrafficProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
