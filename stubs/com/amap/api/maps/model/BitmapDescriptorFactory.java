// Plain stand-in for AMap's com.amap.api.maps.model.BitmapDescriptorFactory: icons from resources, assets, views and bitmaps.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.InputStream;

public final class BitmapDescriptorFactory {
    /** The SDK keeps the application context from its first use; the stand-in takes it from the running application. */
    private static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static BitmapDescriptor fromResource(int resId) {
        Context ctx = context();
        if (ctx == null) return null;
        Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), resId);
        if (bitmap == null) {
            // vector/shape drawables have no bitmap of their own: draw them
            android.graphics.drawable.Drawable d = ctx.getDrawable(resId);
            if (d == null) return null;
            int w = Math.max(1, d.getIntrinsicWidth()), h = Math.max(1, d.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new Canvas(bitmap));
        }
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromAsset(String assetName) {
        Context ctx = context();
        if (ctx == null) return null;
        try (InputStream in = ctx.getAssets().open(assetName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDescriptor(bitmap);
        } catch (Exception e) {
            return null;
        }
    }

    public static BitmapDescriptor fromView(View view) {
        if (view == null) return null;
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = Math.max(1, view.getMeasuredWidth()), h = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap);
    }
}
