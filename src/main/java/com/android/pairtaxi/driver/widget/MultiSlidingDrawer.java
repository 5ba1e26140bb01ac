package com.android.pairtaxi.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A drawer over the map: its first child is the handle, always shown; the other children are the
 * content, shown while the drawer is open. Starts closed.
 */
public class MultiSlidingDrawer extends LinearLayout {

    private boolean opened;

    public MultiSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showContent(false);
    }

    public boolean isOpened() {
        return opened;
    }

    public void open() {
        showContent(true);
    }

    public void close() {
        showContent(false);
    }

    public void toggle() {
        showContent(!opened);
    }

    private void showContent(boolean show) {
        opened = show;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(show ? VISIBLE : GONE);
        }
    }
}
