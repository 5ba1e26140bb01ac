// Stands in for the hjq widget CountdownView (com.hjq.widget.view): working replacement (a TextView that counts down).
package com.hjq.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Verification-code button: start() disables it and shows the seconds left, once a second; at 0,
 * or on reset(), it shows its own text again and is enabled.
 */
public class CountdownView extends AppCompatTextView implements Runnable {

    private static final int TOTAL_SECONDS = 60;

    private CharSequence mRecordText;
    private int currentSecond;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text shown again when a countdown ends or is reset. */
    public void setmRecordText(CharSequence text) {
        mRecordText = text;
    }

    public void start() {
        if (mRecordText == null) {
            mRecordText = getText();
        }
        removeCallbacks(this);
        setEnabled(false);
        currentSecond = TOTAL_SECONDS;
        run();
    }

    public void reset() {
        removeCallbacks(this);
        if (mRecordText != null) {
            setText(mRecordText);
        }
        setEnabled(true);
    }

    @Override
    public void run() {
        if (currentSecond == 0) {
            reset();
            return;
        }
        setText(currentSecond + " S");
        currentSecond--;
        postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
