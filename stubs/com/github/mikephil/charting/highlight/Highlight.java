// Stands in for MPAndroidChart's Highlight (com.github.mikephil.charting.highlight): working replacement.
package com.github.mikephil.charting.highlight;

/**
 * Which value is highlighted: its x, the data set's index, and (in combined charts) the index of
 * the data part; y is NaN when not given.
 */
public class Highlight {

    private final float x;
    private float y = Float.NaN;
    private final int dataSetIndex;
    private int dataIndex = -1;
    private int stackIndex = -1;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public Highlight(float x, int dataSetIndex, int stackIndex) {
        this(x, Float.NaN, dataSetIndex);
        this.stackIndex = stackIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public int getStackIndex() {
        return stackIndex;
    }

    @Override
    public String toString() {
        return "Highlight, x: " + x + ", y: " + y + ", dataSetIndex: " + dataSetIndex + ", stackIndex (only stacked barentry): " + stackIndex;
    }
}
