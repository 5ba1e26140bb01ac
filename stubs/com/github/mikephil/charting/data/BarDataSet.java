// Stands in for MPAndroidChart's BarDataSet (com.github.mikephil.charting.data): working replacement: keeps its entries and settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** The bars of one group. */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    protected int mBarShadowColor = 0xFFD7D7D7;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setBarShadowColor(int color) {
        mBarShadowColor = color;
    }
}
