// Stands in for MPAndroidChart's IDataSet (com.github.mikephil.charting.interfaces.datasets): working replacement.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/** A labelled list of entries with its drawing settings. */
public interface IDataSet<T extends Entry> {

    String getLabel();

    List<T> getEntries();

    int getEntryCount();

    T getEntryForIndex(int index);

    /** The entry whose x is closest to xValue, or null when there are none. */
    T getEntryForXValue(float xValue);

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    void setValueTextColor(int color);
}
