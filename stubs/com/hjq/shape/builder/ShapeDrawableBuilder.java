// Stands in for hjq ShapeView's ShapeDrawableBuilder (com.hjq.shape.builder): working replacement over GradientDrawable.
package com.hjq.shape.builder;

import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.pairtaxi.driver.R;

/**
 * Holds a view's shape settings (solid and stroke colour, stroke width and dashes, corner radii),
 * read first from the view's shape_* attributes; intoBackground() makes the view's background.
 */
public final class ShapeDrawableBuilder {

    private final View view;
    private int shapeType;
    private int solidColor;
    private int strokeColor;
    private int strokeWidth;
    private int dashWidth;
    private int dashGap;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    public ShapeDrawableBuilder(View view, AttributeSet attrs) {
        this.view = view;
        // Only shape type, solid and stroke colours, stroke width, dashes and one radius for all
        // four corners are read; gradient, shadow and per-state colour attributes that hjq
        // ShapeView supports have no effect in this stub.
        TypedArray array = view.getContext().obtainStyledAttributes(attrs, R.styleable.ShapeDrawable);
        shapeType = array.getInt(R.styleable.ShapeDrawable_shape_type, GradientDrawable.RECTANGLE);
        solidColor = array.getColor(R.styleable.ShapeDrawable_shape_solidColor, 0);
        strokeColor = array.getColor(R.styleable.ShapeDrawable_shape_strokeColor, 0);
        strokeWidth = array.getDimensionPixelSize(R.styleable.ShapeDrawable_shape_strokeWidth, 0);
        dashWidth = array.getDimensionPixelSize(R.styleable.ShapeDrawable_shape_dashWidth, 0);
        dashGap = array.getDimensionPixelSize(R.styleable.ShapeDrawable_shape_dashGap, 0);
        float radius = array.getDimensionPixelSize(R.styleable.ShapeDrawable_shape_radius, 0);
        topLeftRadius = topRightRadius = bottomLeftRadius = bottomRightRadius = radius;
        boolean styled = array.getIndexCount() > 0;
        array.recycle();
        if (styled) {
            intoBackground();
        }
    }

    public ShapeDrawableBuilder setSolidColor(int color) {
        solidColor = color;
        return this;
    }

    public int getSolidColor() {
        return solidColor;
    }

    public ShapeDrawableBuilder setStrokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public ShapeDrawableBuilder setStrokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    /** Dash length of the stroke; the stroke is dashed while the gap is above 0. */
    public ShapeDrawableBuilder setDashWidth(int width) {
        dashWidth = width;
        return this;
    }

    /** Gap between dashes; 0 gives a solid stroke. */
    public ShapeDrawableBuilder setDashGap(int gap) {
        dashGap = gap;
        return this;
    }

    public ShapeDrawableBuilder setRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        topLeftRadius = topLeft;
        topRightRadius = topRight;
        bottomLeftRadius = bottomLeft;
        bottomRightRadius = bottomRight;
        return this;
    }

    /** The shape as it is set now. */
    public GradientDrawable buildBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shapeType);
        drawable.setColor(solidColor);
        drawable.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        if (strokeWidth > 0) {
            if (dashGap > 0) {
                drawable.setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
            } else {
                drawable.setStroke(strokeWidth, strokeColor);
            }
        }
        return drawable;
    }

    public void intoBackground() {
        view.setBackground(buildBackgroundDrawable());
    }
}
