// Stands in for MPAndroidChart's ScatterDataSet (com.github.mikephil.charting.data): working replacement: keeps its entries and settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.List;

/** Points drawn as shapes. */
public class ScatterDataSet extends LineScatterCandleRadarDataSet<Entry> implements IScatterDataSet {

    protected ScatterChart.ScatterShape mShape = ScatterChart.ScatterShape.SQUARE;
    protected float mShapeSize = 15f;
    protected float mShapeHoleRadius;
    /**
     * Hole colour defaults to 0 here; the library's default is ColorTemplate.COLOR_NONE.
     */
    protected int mShapeHoleColor = 0x00000000;

    public ScatterDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setScatterShape(ScatterChart.ScatterShape shape) {
        mShape = shape;
    }

    public void setScatterShapeSize(float size) {
        mShapeSize = size;
    }

    public void setScatterShapeHoleRadius(float radius) {
        mShapeHoleRadius = radius;
    }

    public void setScatterShapeHoleColor(int color) {
        mShapeHoleColor = color;
    }
}
