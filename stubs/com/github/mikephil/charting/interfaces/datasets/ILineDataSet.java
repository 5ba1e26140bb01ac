// Stands in for MPAndroidChart's ILineDataSet (com.github.mikephil.charting.interfaces.datasets): working replacement.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {
}
