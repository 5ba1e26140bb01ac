// Plain stand-in for AMap's com.amap.api.maps.MapView: a view that paints a solid placeholder colour and owns one AMap.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    /** A plain light map-like green-grey; text drawn over the map stays readable. */
    public static final int PLACEHOLDER_COLOR = 0xFFE3EADF;

    private AMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    public AMap getMap() {
        if (map == null) map = new AMap(this);
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        if (map != null) map.destroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (map != null) map.dispatchTouch(event);
        super.dispatchTouchEvent(event);
        return true;
    }
}
