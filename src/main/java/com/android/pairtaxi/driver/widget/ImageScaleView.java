package com.android.pairtaxi.driver.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that by default scales its image to the view's width and shows it from the top
 * (a long screenshot keeps its head); setMyScaleType("NONE") hands scaling back to setScaleType.
 */
public class ImageScaleView extends AppCompatImageView {

    private String myScaleType = "TOP_WIDTH";

    public ImageScaleView(Context context) {
        this(context, null);
    }

    public ImageScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setMyScaleType(String type) {
        myScaleType = type;
        requestLayout();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        Drawable drawable = getDrawable();
        if (!"NONE".equals(myScaleType) && drawable != null && drawable.getIntrinsicWidth() > 0) {
            float scale = (float) (r - l - getPaddingLeft() - getPaddingRight()) / drawable.getIntrinsicWidth();
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(matrix);
        }
        return changed;
    }
}
