// Stands in for MPAndroidChart's Description (com.github.mikephil.charting.components): working replacement.
package com.github.mikephil.charting.components;

/** The chart's description label. */
public class Description extends ComponentBase {

    protected String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
