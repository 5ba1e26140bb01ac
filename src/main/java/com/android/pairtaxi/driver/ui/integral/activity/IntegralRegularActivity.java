/*
 * Shows the points rules as one remote image stretched to the screen width, and sets the image
 * view's height from the bitmap's aspect ratio once it has loaded.
 */
package com.android.pairtaxi.driver.ui.integral.activity;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.base.BaseActivity;
import app.util.loader.ImageLoader;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.android.pairtaxi.driver.R;

public class IntegralRegularActivity extends BaseActivity {

    private AppCompatImageView imageView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_integralregular;
    }

    @Override
    public void initView() {
        imageView = findViewById(R.id.iv_regular);
    }

    @Override
    public void initData() {

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The screen width is read once, before loading, and captured by the callback.
        int screenWidth = metrics.widthPixels;
        ImageLoader.with(this)
                .asBitmap()
                .load("https://images.example/activity/point_intro.jpg")
                .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // full screen width, height scaled to keep the image's aspect ratio
                        int screenHeightNew = (screenWidth * height)/width;
                        ViewGroup.LayoutParams para = imageView.getLayoutParams();
                        // The view's existing layout params are changed in place before the bitmap
                        // is set.
                        para.height = screenHeightNew;
                        para.width = screenWidth;
                        imageView.setImageBitmap(bitmap);
                    }
                });

    }

}
