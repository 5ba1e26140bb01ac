/*
 * Shows one drawable, given by the longImgId extra, stretched to the full screen width with its
 * height set to keep the aspect ratio. An optional title extra replaces the screen title. The
 * bitmap is loaded at its original size, and the view's layout params are sized in the load
 * callback, which uses imageView bound in initView.
 */
package com.android.pairtaxi.driver.ui.setting.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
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

/**
 * 显示长图
 */
public class LongImageActivity extends BaseActivity {

    public AppCompatImageView imageView;

    public String title;
    public int ImageId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_longimage;
    }

    @Override
    public void initData() {
        title = getString("title");
        ImageId = getInt("longImgId");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        // Integer.MIN_VALUE for both dimensions is Glide's original-size marker, so the bitmap
        // keeps its true pixel size for the ratio below.
        ImageLoader.with(this).asBitmap().load(ImageId).into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                int resourceWidth = resource.getWidth();
                int resourceHeight = resource.getHeight();
                // Height scales with width. For example, a 750×3000 image on a 1080 px screen
                // gives 1080*3000/750 = 4320 px. Multiplying before dividing keeps integer
                // precision.
                int layoutHeight = screenWidth * resourceHeight / resourceWidth;
                ViewGroup.LayoutParams lpc = imageView.getLayoutParams();

                lpc.height = layoutHeight;
                lpc.width = screenWidth;
                imageView.setImageBitmap(resource);
            }
        });
    }

    @Override
    public void initView() {
        imageView = findViewById(R.id.iv_longImg);
    }
}
