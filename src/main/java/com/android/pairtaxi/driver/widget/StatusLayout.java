/*
 * Adds a full-size, centered TextView over the frame's other children the first time it is shown,
 * and then toggles its visibility; a tap on the TextView calls the retry listener. setHint shows
 * the layer and sets its text from a string resource. hide and isShow treat a hint that was never
 * created as hidden.
 */
package com.android.pairtaxi.driver.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

/**
 * A page's status over its content: hidden while the content shows; shown (a hint over the whole
 * page) when loading failed, and a tap on it retries.
 */
public class StatusLayout extends FrameLayout {

    private TextView hintView;
    private OnRetryListener listener;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        // The hint is created once, on the first show, and reused; later calls only raise and
        // reveal it.
        if (hintView == null) {
            hintView = new TextView(getContext());
            hintView.setGravity(Gravity.CENTER);
            hintView.setTextColor(Color.parseColor("#666666"));
            hintView.setBackgroundColor(Color.parseColor("#F5F5F5"));
            hintView.setOnClickListener(view -> {
                // With no listener set, a tap does nothing.
                if (listener != null) {
                    listener.onRetry(this);
                }
            });
            addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Raised each time so that children added after the first show stay underneath the hint.
        hintView.bringToFront();
        hintView.setVisibility(VISIBLE);
    }

    public void hide() {
        if (hintView != null) {
            hintView.setVisibility(GONE);
        }
    }

    public boolean isShow() {
        return hintView != null && hintView.getVisibility() == VISIBLE;
    }

    public void setHint(@StringRes int id) {
        // show must run first, because hintView is created only there and setText would otherwise
        // be called on null.
        show();
        hintView.setText(id);
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.listener = listener;
    }

    public interface OnRetryListener {

        void onRetry(StatusLayout layout);
    }
}
