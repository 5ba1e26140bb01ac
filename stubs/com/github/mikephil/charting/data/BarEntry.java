// Stands in for MPAndroidChart's BarEntry (com.github.mikephil.charting.data): working replacement.
package com.github.mikephil.charting.data;

/** One bar: x and its height y. */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
