// Stands in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting.formatter): working replacement.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Turns a value into the label drawn for it; subclasses override getFormattedValue. */
public class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
