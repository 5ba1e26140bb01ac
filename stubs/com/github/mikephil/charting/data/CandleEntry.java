// Stands in for MPAndroidChart's CandleEntry (com.github.mikephil.charting.data): working replacement.
package com.github.mikephil.charting.data;

/** One candle: high, low, open and close at x; its y is the middle of high and low. */
public class CandleEntry extends Entry {

    private final float shadowHigh;
    protected final float shadowLow;
    protected final float open;
    protected final float close;

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close) {
        super(x, (shadowH + shadowL) / 2f);
        this.shadowHigh = shadowH;
        this.shadowLow = shadowL;
        this.open = open;
        this.close = close;
    }

    public float getHigh() {
        return shadowHigh;
    }
}
