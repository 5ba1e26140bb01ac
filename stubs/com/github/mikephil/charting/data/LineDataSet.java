// Stands in for MPAndroidChart's LineDataSet (com.github.mikephil.charting.data): working replacement: keeps its entries and settings.
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** The entries of one line and how it is drawn. */
public class LineDataSet extends LineScatterCandleRadarDataSet<Entry> implements ILineDataSet {

    public enum Mode {
        LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER
    }

    protected Mode mMode = Mode.LINEAR;
    protected float mLineWidth = 2.5f;
    protected float mCircleRadius = 4f;
    protected List<Integer> mCircleColors = new ArrayList<>();
    protected boolean mDrawCircles = true;
    protected boolean mDrawCircleHole = true;
    protected DashPathEffect mDashPathEffect;
    protected boolean mDrawFilled;
    protected int mFillColor = 0xFF8CEAFF;
    protected Drawable mFillDrawable;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
        mCircleColors.add(0xFF8CEAFF);
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    /**
     * Kept as given here; MPAndroidChart limits the width and converts it from dp to pixels.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    /**
     * Any radius is kept here; MPAndroidChart converts it from dp and ignores radii below 1.
     */
    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    public void setCircleColor(int color) {
        mCircleColors.clear();
        mCircleColors.add(color);
    }

    public void setCircleColors(List<Integer> colors) {
        mCircleColors = colors;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public void setFillColor(int color) {
        mFillColor = color;
        mFillDrawable = null;
    }

    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }
}
