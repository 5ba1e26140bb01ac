// Plain stand-in for AMap's com.amap.api.navi.view.TrafficButtonView: a navigation widget; an empty plain view.
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TrafficButtonView extends View {
    public TrafficButtonView(Context context) {
        super(context);
    }

    public TrafficButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
