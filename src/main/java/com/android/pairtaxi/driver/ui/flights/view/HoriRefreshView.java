/*
 * Shows a spinning refresh icon inside a LinearLayout that inflates its own child layout.
 * startRefresh shows the icon and spins it without end, while stopRefresh and resetRefresh cancel
 * the spin and hide it. The constructor calls resetRefresh, so the icon starts hidden.
 */
package com.android.pairtaxi.driver.ui.flights.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.android.pairtaxi.driver.R;

public class HoriRefreshView extends LinearLayout {

    public ImageView refreshImage;
    public RotateAnimation rotateAnimation;

    public HoriRefreshView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoriRefreshView(Context context, @Nullable AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_horirefresh, this, true);
        refreshImage = view.findViewById(R.id.iv_refreshing);
        // The pivot sits at 50% of the image's own width and height, so the icon turns about its
        // centre.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        // -1 is Animation.INFINITE, so the icon makes one full turn every 300 ms until it is
        // cancelled.
        rotateAnimation.setRepeatCount(-1);
        resetRefresh();
    }

    public void resetRefresh() {
        rotateAnimation.cancel();
        refreshImage.setAnimation(null);
        // GONE, unlike INVISIBLE, also frees the icon's space in the layout.
        refreshImage.setVisibility(View.GONE);
    }

    public void stopRefresh() {
        rotateAnimation.cancel();
        refreshImage.setAnimation(null);
        refreshImage.setVisibility(View.GONE);
    }

    public void startRefresh() {
        refreshImage.setVisibility(View.VISIBLE);
        // The same animation object is reused on every call.
        refreshImage.setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

}
