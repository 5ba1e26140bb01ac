// Stands in for hjq ShapeView's TextColorBuilder (com.hjq.shape.builder): working replacement.
package com.hjq.shape.builder;

import android.widget.TextView;

/** Holds a text colour for a shape text view; intoTextColor() applies it. */
public final class TextColorBuilder {

    private final TextView textView;
    private int textColor;

    public TextColorBuilder(TextView textView) {
        this.textView = textView;
        this.textColor = textView.getCurrentTextColor();
    }

    public TextColorBuilder setTextColor(int color) {
        textColor = color;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public void intoTextColor() {
        textView.setTextColor(textColor);
    }
}
