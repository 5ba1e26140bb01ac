// Stands in for MPAndroidChart's ScatterData (com.github.mikephil.charting.data): working replacement.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

public class ScatterData extends ChartData<IScatterDataSet> {

    public ScatterData() {
        super();
    }
}
