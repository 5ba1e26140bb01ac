package com.android.pairtaxi.driver.ui.integral.activity;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.driver.common.core.base.BaseActivity;
import app.driver.common.core.image.loader.ImageLoader;
import b.f.a.t.j.g_2;
import b.f.a.t.k.b_2;

import com.android.pairtaxi.driver.R;

public class IntegralRegularActivity extends BaseActivity {

    private AppCompatImageView imageView;

    @Override
    public int m0() {
        return R.layout.activity_integralregular;
    }

    @Override
    public void r0() {
        imageView = findViewById(R.id.iv_regular);
    }

    @Override
    public void o0() {

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        // The image is loaded as a bitmap so the view can be sized from its dimensions.
        ImageLoader.with(this)
                .j()
                .B0("https://images.example/activity/point_intro.jpg")
                .t0(new g_2<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                    @Override
                    public void b(@NonNull Bitmap bitmap, @Nullable b_2<? super Bitmap> transition) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // full screen width, height scaled to keep the image's aspect ratio
                        int screenHeightNew = (screenWidth * height)/width;
                        // The existing params object is edited in place, not reassigned.
                        ViewGroup.LayoutParams para = imageView.getLayoutParams();
                        para.height = screenHeightNew;
                        para.width = screenWidth;
                        imageView.setImageBitmap(bitmap);
                    }
                });

    }

}
