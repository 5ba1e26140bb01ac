// Plain stand-in for AMap's com.amap.api.navi.view.NextTurnTipView: a navigation widget; an empty plain view.
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NextTurnTipView extends View {
    public NextTurnTipView(Context context) {
        super(context);
    }

    public NextTurnTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
